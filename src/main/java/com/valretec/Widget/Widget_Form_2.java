/*
 * Home-screen widget that shows, for a day the user can step through, the location, the Gregorian
 * and Muslim dates, and the Fajr and Maghrib times. The chosen day lives in the static ChoiceDate.
 * The left, right and time-area taps send custom broadcasts that onReceive turns into minus one
 * day, plus one day and today. Each is followed by LauchUpdateWidget, which calls onUpdate and so
 * RefreshWidget for all placed instances. RefreshWidget computes prayer data for ChoiceDate once
 * and writes it, with the click actions, into a new RemoteViews per instance. When the next prayer
 * type is NONE, only prompts and the main tap are set.
 */
package com.valretec.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.valretec.Fragment.Calendar.Lib.AsCalendarMuslim;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayerTime;
import com.valretec.Fragment.PrayerTime.Lib.ObjectPrayerTime;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;
import com.valretec.R;

import java.util.Date;

public class Widget_Form_2 extends AppWidgetProvider {

    //region Variables Globals
    private static final String MyOnClick_date_Left = "MyOnClick_date_Left";
    private static final String MyOnClick_date_Right = "MyOnClick_date_Right";
    private static final String MyOnClick_date_Refresh = "MyOnClick_date_Refresh";
    /**
     * Chosen day shared by every instance of this widget in the process. It starts as the
     * class-load time, so it returns to the present whenever the process is recreated.
     */
    private static Date ChoiceDate = new Date();
    //endregion


    //region onNormal
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AsUser objUser = new AsUser(context);
        objUser.DeleteWidget("Widget_Form_2");
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The custom actions come from the buttons wired in RefreshWidget. Each one changes
        // ChoiceDate and rebuilds all instances, and super.onReceive still runs afterwards,
        // ignoring actions it does not know.
        if (MyOnClick_date_Left.equals(intent.getAction())) {

            // Steps back one day, for example from 10 March to 9 March, before rebuilding.
            ChoiceDate = AsLibGlobal.getDateAdd(ChoiceDate, "d", -1);
            LauchUpdateWidget(context);

        } else if (MyOnClick_date_Right.equals(intent.getAction())) {

            ChoiceDate = AsLibGlobal.getDateAdd(ChoiceDate, "d", 1);
            LauchUpdateWidget(context);

        } else if (MyOnClick_date_Refresh.equals(intent.getAction())) {

            ChoiceDate = new Date();
            LauchUpdateWidget(context);

        }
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
        ComponentName thisAppWidgetComponentName = new ComponentName(context.getApplicationContext(), Widget_Form_2.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidgetComponentName);
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }
    //Fi LauchUpdateWidget ***************************************************************************************************************************************************************************************

    //region getPendingSelfIntent
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        // All three buttons use request code 0 and no flags. Their PendingIntents still differ
        // because Intent comparison includes the action string.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
    //endregion

    //region RefreshWidget
    public void RefreshWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        /** Actualitzar El maxim de Widgets **/
        final int N = appWidgetIds.length;
        AsUser objUser = new AsUser(context);
        objUser.AddWidget("Widget_Form_2");

        //Event Layout WidgetForm
        AsPrayerTime objPrayerTime = new AsPrayerTime(context);
        // Prayer data is computed for ChoiceDate rather than for now, so stepping days changes the
        // times shown.
        ObjectPrayerTime objPrayerTimeNow = objPrayerTime.GetPrayerTime(ChoiceDate);
        objPrayerTime.GetLibFasePrayerTime(objPrayerTimeNow.getNextPrayerType());

        for (int i = 0; i < N; i++) {
            int mAppWidgetId = appWidgetIds[i];
            // Get the layout for the App Widget and attach an on-click listener to the button
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_form_2);
            if (objPrayerTimeNow.getNextPrayerType() != AsPrayerTime.TypeFasePrayerTime.NONE) {
                //Localitzacio
                views.setTextViewText(R.id.widget_form_2_txt_location, objPrayerTimeNow.getPosition().getNameLocation());

                //Data
                views.setTextViewText(R.id.widget_form_2_txt_date, AsLibGlobal.getDateFormat(ChoiceDate, "dd MMMM yyyy"));
                // Muslim calendar date for the same chosen day, so both dates move together.
                views.setTextViewText(R.id.widget_form_2_txt_date_muslim, new AsCalendarMuslim(context, ChoiceDate).GetDateMuslimToString());

                //Hores
                views.setTextViewText(R.id.widget_form_2_txt_faceprayertime_fajr, context.getString(R.string.lib_fajr));
                // The times list is read by position: index 0 goes under the Fajr label and index
                // 4 under the Maghrib label, so getResultPrayerTimeUser must keep that order.
                views.setTextViewText(R.id.widget_form_2_txt_time_fajr, objPrayerTimeNow.getResultPrayerTimeUser().get(0));

                //Hores
                views.setTextViewText(R.id.widget_form_2_txt_faceprayertime_maghrib, context.getString(R.string.lib_maghrib));
                views.setTextViewText(R.id.widget_form_2_txt_time_maghrib, objPrayerTimeNow.getResultPrayerTimeUser().get(4));

                //region Button MAIN
                Intent configIntent = new Intent(context, Widget_Form_2.class);
                configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                PendingIntent pendingBtnMain = PendingIntent.getBroadcast(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                views.setOnClickPendingIntent(R.id.widget_form_2_btn_date_left, getPendingSelfIntent(context, MyOnClick_date_Left));
                views.setOnClickPendingIntent(R.id.widget_form_2_btn_date_right, getPendingSelfIntent(context, MyOnClick_date_Right));
                // A tap on the time area sends the refresh action, which resets ChoiceDate to the
                // present before rebuilding.
                views.setOnClickPendingIntent(R.id.widget_form_2_ll_time, getPendingSelfIntent(context,MyOnClick_date_Refresh));
                // A tap elsewhere on the main layout re-runs the standard update for all ids
                // without changing the chosen day.
                views.setOnClickPendingIntent(R.id.widget_form_2_ll_main, pendingBtnMain);
                appWidgetManager.updateAppWidget(mAppWidgetId, views);

            } else {
                views.setTextViewText(R.id.widget_form_2_txt_location, context.getString(R.string.lib_open_app));
                // Without a next prayer, the prompts take the location and date fields and only
                // the main layout gets a click action. The day therefore cannot be stepped until
                // prayer data exists.
                views.setTextViewText(R.id.widget_form_2_txt_date, context.getString(R.string.lib_set_location));

                //region Button MAIN
                Intent configIntent = new Intent(context, Widget_Form_2.class);
                configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

                PendingIntent pendingBtnMain = PendingIntent.getBroadcast(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.widget_form_2_ll_main, pendingBtnMain);
                //endregion
                appWidgetManager.updateAppWidget(mAppWidgetId, views);
            }
        }
    }
//Fi RefreshWidget ****************************************************************************************************************************************************

    //endregion

}
