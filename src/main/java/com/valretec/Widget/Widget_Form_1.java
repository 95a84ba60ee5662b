/*
 * Home-screen widget that shows the location, the name and time of the next prayer, and the time
 * left until it. Both the system update and LauchUpdateWidget end in RefreshWidget. RefreshWidget
 * records the widget with AsUser, computes prayer data for the current moment once, then builds
 * and pushes a fresh RemoteViews to each instance id. A tap on the main layout broadcasts the
 * standard update action back to this provider with all ids, so it re-runs the same refresh. When
 * the next prayer type is NONE, each instance shows prompts to open the app and set a location
 * instead.
 */
package com.valretec.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.valretec.Fragment.PrayerTime.Lib.AsPrayerTime;
import com.valretec.Fragment.PrayerTime.Lib.ObjectPrayerTime;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;
import com.valretec.R;

import java.util.Date;
import java.util.Timer;

public class Widget_Form_1 extends AppWidgetProvider {
    //region Variables Globals
    private static Timer Timer_NextPrayer;
    //endregion


    //region onNormal
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AsUser objUser = new AsUser(context);
        // Removes this widget's name from what AsUser records. RefreshWidget adds it again on
        // every refresh, so a later update re-registers it while other instances remain.
        objUser.DeleteWidget("Widget_Form_1");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class routes ACTION_APPWIDGET_UPDATE to onUpdate, including the broadcast sent
        // by a tap on the main layout.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RefreshWidget(context, appWidgetManager, appWidgetIds);
    }
    //endregion

    //region MyMetode

    //region LauchUpdateWidget
    public void LauchUpdateWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        ComponentName thisAppWidgetComponentName = new ComponentName(context.getApplicationContext(), Widget_Form_1.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidgetComponentName);
        // getAppWidgetIds gives an empty array when no instance of this widget is placed, and the
        // check then skips the refresh.
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }
    //Fi LauchUpdateWidget ***************************************************************************************************************************************************************************************

    //region RefreshWidget
    public void RefreshWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        /** Actualitzar El maxim de Widgets **/
        final int N = appWidgetIds.length;
        AsUser objUser = new AsUser(context);
        objUser.AddWidget("Widget_Form_1");

        //Event Layout WidgetForm
        AsPrayerTime objPrayerTime = new AsPrayerTime(context);
        // Prayer data for the current moment is computed once and shared by every instance in the
        // loop.
        ObjectPrayerTime objPrayerTimeNow = objPrayerTime.GetPrayerTime(new Date());
        objPrayerTime.GetLibFasePrayerTime(objPrayerTimeNow.getNextPrayerType());

        for (int i = 0; i < N; i++) {
            int mAppWidgetId = appWidgetIds[i];
            // Get the layout for the App Widget and attach an on-click listener to the button
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_form_1);
            // A next prayer type of NONE sends the widget to the prompt branch, which shows
            // messages in place of times.
            if (objPrayerTimeNow.getNextPrayerType() != AsPrayerTime.TypeFasePrayerTime.NONE) {
                views.setTextViewText(R.id.widget_form_1_txt_location, objPrayerTimeNow.getPosition().getNameLocation());
                views.setTextViewText(R.id.widget_form_1_txt_faceprayertime, objPrayerTime.GetLibFasePrayerTime(objPrayerTimeNow.getNextPrayerType()));
                views.setTextViewText(R.id.widget_form_1_txt_time, AsLibGlobal.getDateFormat(objPrayerTimeNow.getNextPrayerDate(), "HH:mm"));

                //Timer
                views.setTextViewText(R.id.widget_form_1_txt_timer, "");
                // The value is the number of seconds from now to the next prayer, cast to int and
                // formatted at refresh time. RemoteViews text does not tick, so it stays fixed
                // until the next update or tap.
                views.setTextViewText(R.id.widget_form_1_txt_timer, AsLibGlobal.GetFormatTimerHH_MM_SS((int) AsLibGlobal.getDifferenceSegonsByDates(new Date(), objPrayerTimeNow.getNextPrayerDate())));

                //region Button MAIN
                Intent configIntent = new Intent(context, Widget_Form_1.class);
                configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

                // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each
                // pass and replaces its extras, so a tap on any instance sends the full id array
                // and refreshes them all.
                PendingIntent pendingBtnMain = PendingIntent.getBroadcast(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.widget_form_1_ll_main, pendingBtnMain);
                //endregion
                appWidgetManager.updateAppWidget(mAppWidgetId, views);



            } else {
                // Only these two fields get prompts, to open the app and to set a location. The
                // time and timer fields keep what the layout defines.
                views.setTextViewText(R.id.widget_form_1_txt_location, context.getString(R.string.lib_open_app));
                views.setTextViewText(R.id.widget_form_1_txt_faceprayertime, context.getString(R.string.lib_set_location));

                //region Button MAIN
                Intent configIntent = new Intent(context, Widget_Form_1.class);
                configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

                PendingIntent pendingBtnMain = PendingIntent.getBroadcast(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.widget_form_1_ll_main, pendingBtnMain);
                //endregion
                appWidgetManager.updateAppWidget(mAppWidgetId, views);
            }
        }
    }
//Fi RefreshWidget ****************************************************************************************************************************************************

    //endregion

}
