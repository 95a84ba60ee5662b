/*
 * Home-screen widget that shows, for a day the user can step through, the location, the Gregorian
 * and Muslim dates, all six daily times, the time left until the next prayer and a highlight on
 * that prayer's row. Stepping works as in Widget_Form_2: taps send custom actions that onReceive
 * turns into changes of the static ChoiceDate, then LauchUpdateWidget reaches RefreshWidget
 * through onUpdate for every placed instance. RefreshWidget computes prayer data for ChoiceDate
 * once, gives every row the plain background and then marks at most one row as selected. Here a
 * tap on the main layout returns to today instead of sending the plain update.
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
import java.util.Timer;

public class Widget_Form_3 extends AppWidgetProvider {

    //region Variables Globals
    private static final String MyOnClick_date_Left = "MyOnClick_date_Left";
    private static final String MyOnClick_date_Right = "MyOnClick_date_Right";
    private static final String MyOnClick_date_Refresh = "MyOnClick_date_Refresh";
    private static Timer Timer_NextPrayer;
    /**
     * This field is separate from Widget_Form_2's ChoiceDate because each is a private static of
     * its own class. It is shared by all instances of this widget and restarts at the load time
     * when the process is recreated.
     */
    private static Date ChoiceDate = new Date();
    //endregion


    //region onNormal
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AsUser objUser = new AsUser(context);
        objUser.DeleteWidget("Widget_Form_3");
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        // Left and right shift ChoiceDate by one day, and refresh goes back to the present. After
        // any of them every instance is rebuilt, and super.onReceive still handles the standard
        // widget actions.
        if (MyOnClick_date_Left.equals(intent.getAction())) {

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
        ComponentName thisAppWidgetComponentName = new ComponentName(context.getApplicationContext(), Widget_Form_3.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidgetComponentName);
        // With no placed instances the array is empty and no refresh runs.
        if(appWidgetIds != null && appWidgetIds.length>0){
        onUpdate(context, appWidgetManager, appWidgetIds);
        }
        }
    //Fi LauchUpdateWidget ***************************************************************************************************************************************************************************************

        //region GetPendingSelfIntent
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        // Request code 0 is used for every action, and the action string keeps the three
        // PendingIntents apart.
        return PendingIntent.getBroadcast(context,0,intent,0);
    }
    //endregion

        //region RefreshWidget
        public void RefreshWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        /** Actualitzar El maxim de Widgets **/
        final int N = appWidgetIds.length;
        AsUser objUser = new AsUser(context);
        objUser.AddWidget("Widget_Form_3");

        //Event Layout WidgetForm
        AsPrayerTime objPrayerTime = new AsPrayerTime(context);
        // The times, next prayer and next prayer date shown below all come from data computed for
        // ChoiceDate.
        ObjectPrayerTime objPrayerTimeNow = objPrayerTime.GetPrayerTime(ChoiceDate);
        objPrayerTime.GetLibFasePrayerTime(objPrayerTimeNow.getNextPrayerType());

        for (int i=0; i<N; i++) {
                int mAppWidgetId = appWidgetIds[i];
                // Get the layout for the App Widget and attach an on-click listener to the button
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_form_3);

                if (objPrayerTimeNow.getNextPrayerType() != AsPrayerTime.TypeFasePrayerTime.NONE) {

                //Localitzacio
                views.setTextViewText(R.id.widget_form_3_txt_location,objPrayerTimeNow.getPosition().getNameLocation());

                //Data
                views.setTextViewText(R.id.widget_form_3_txt_date,AsLibGlobal.getDateFormat(ChoiceDate,"EEEE dd MMMM yyyy"));
                views.setTextViewText(R.id.widget_form_3_txt_date_muslim,new AsCalendarMuslim(context,ChoiceDate).GetDateMuslimToString());

                //Hores
                views.setTextViewText(R.id.widget_form_3_txt_time_fajr,objPrayerTimeNow.getResultPrayerTimeUser().get(0));
                // Positions 0 to 5 fill Fajr, Sunrise, Dhuhr, Asr, Maghrib and Isha in that order.
                // get(5) throws if the list holds fewer than six entries.
                views.setTextViewText(R.id.widget_form_3_txt_time_sunrise,objPrayerTimeNow.getResultPrayerTimeUser().get(1));
                views.setTextViewText(R.id.widget_form_3_txt_time_dhuhr,objPrayerTimeNow.getResultPrayerTimeUser().get(2));
                views.setTextViewText(R.id.widget_form_3_txt_time_asr,objPrayerTimeNow.getResultPrayerTimeUser().get(3));
                views.setTextViewText(R.id.widget_form_3_txt_time_maghrib,objPrayerTimeNow.getResultPrayerTimeUser().get(4));
                views.setTextViewText(R.id.widget_form_3_txt_time_isha,objPrayerTimeNow.getResultPrayerTimeUser().get(5));
                // Every row first gets the plain background. The setInt below on one row is added
                // later and wins, so one row or none ends up highlighted.
                views.setInt(R.id.widget_form_3_ll_fajr, "setBackgroundResource", R.drawable.background_widget_prayertime);
                views.setInt(R.id.widget_form_3_ll_sunrise, "setBackgroundResource", R.drawable.background_widget_prayertime);
                views.setInt(R.id.widget_form_3_ll_dhuhr, "setBackgroundResource", R.drawable.background_widget_prayertime);
                views.setInt(R.id.widget_form_3_ll_asr, "setBackgroundResource", R.drawable.background_widget_prayertime);
                views.setInt(R.id.widget_form_3_ll_maghrib, "setBackgroundResource", R.drawable.background_widget_prayertime);
                views.setInt(R.id.widget_form_3_ll_isha, "setBackgroundResource", R.drawable.background_widget_prayertime);



                    //Timer
                views.setTextViewText(R.id.widget_form_3_txt_timer,AsLibGlobal.GetFormatTimerHH_MM_SS((int)AsLibGlobal.getDifferenceSegonsByDates(new Date(),objPrayerTimeNow.getNextPrayerDate())));

                    // The highlight appears only when the next prayer falls on the chosen day,
                    // judged by comparing yyyyMMdd strings. After stepping to a day whose string
                    // differs, all six rows stay plain.
                    if(AsLibGlobal.getDateFormat(ChoiceDate,"yyyyMMdd").equals(AsLibGlobal.getDateFormat(objPrayerTimeNow.getNextPrayerDate(),"yyyyMMdd"))){
                        // NONE cannot reach this switch because of the outer check, and any value
                        // without a case leaves every row plain.
                        switch (objPrayerTimeNow.getNextPrayerType()){
                            case FAJR:
                                views.setInt(R.id.widget_form_3_ll_fajr, "setBackgroundResource", R.drawable.background_widget_prayertime_select);
                                break;
                            case SUNRISE:
                                views.setInt(R.id.widget_form_3_ll_sunrise, "setBackgroundResource", R.drawable.background_widget_prayertime_select);
                                break;
                            case DHUHR:
                                views.setInt(R.id.widget_form_3_ll_dhuhr, "setBackgroundResource", R.drawable.background_widget_prayertime_select);
                                break;
                            case ASR:
                                views.setInt(R.id.widget_form_3_ll_asr, "setBackgroundResource", R.drawable.background_widget_prayertime_select);
                                break;
                            case MAGHRIB:
                                views.setInt(R.id.widget_form_3_ll_maghrib, "setBackgroundResource", R.drawable.background_widget_prayertime_select);
                                break;
                            case ISHA:
                                views.setInt(R.id.widget_form_3_ll_isha, "setBackgroundResource", R.drawable.background_widget_prayertime_select);
                                break;
                        }
                    }


                    //region Button
                    Intent configIntent = new Intent(context, Widget_Form_3.class);
                    configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                    PendingIntent pendingBtnMain = PendingIntent.getBroadcast(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    views.setOnClickPendingIntent(R.id.widget_form_3_btn_date_left, getPendingSelfIntent(context, MyOnClick_date_Left));
                    views.setOnClickPendingIntent(R.id.widget_form_3_btn_date_right, getPendingSelfIntent(context, MyOnClick_date_Right));
                    // In this branch a tap on the main layout sends the refresh action, so it
                    // resets ChoiceDate to the present and rebuilds. Widget_Form_2 uses the
                    // standard update for that area instead.
                    views.setOnClickPendingIntent(R.id.widget_form_3_ll_main, getPendingSelfIntent(context,MyOnClick_date_Refresh));
                    
                    //endregion
                    appWidgetManager.updateAppWidget(mAppWidgetId, views);

            }else {
                // Without a next prayer, the prompts go into the two date fields and the location
                // field keeps its layout text. Only the main layout is clickable, so days cannot
                // be stepped.
                views.setTextViewText(R.id.widget_form_3_txt_date,context.getString(R.string.lib_open_app));
                views.setTextViewText(R.id.widget_form_3_txt_date_muslim,context.getString(R.string.lib_set_location));
                //region Button
                Intent configIntent = new Intent(context, Widget_Form_3.class);
                configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                PendingIntent pendingBtnMain = PendingIntent.getBroadcast(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // In this branch the main tap sends the standard update broadcast for all ids,
                // which re-runs RefreshWidget with the current ChoiceDate.
                views.setOnClickPendingIntent(R.id.widget_form_3_ll_main,pendingBtnMain);
                //endregion
                appWidgetManager.updateAppWidget(mAppWidgetId, views);

            }
        }
    }
    //Fi RefreshWidget ****************************************************************************************************************************************************

    //endregion

    //endregion

}
