/*
 * Handles one fired adhan alarm on a background thread. Flow_GeneralAlarm finds the stored
 * AlarmAdhan by the broadcast's ID and asks that prayer's adhan settings to start the alarm. It
 * posts a notification with or without sound, then deletes the alarm record, counts the launch for
 * the user and logs it. The LogAlarm passed in is the one whose lists are read and rewritten, so
 * each delete or log line is saved to its file.
 */
package com.valretec.Fragment.PrayerTime.ServiceAlarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.valretec.Fragment.PrayerTime.Adhan.AsPrayerTimeAdhan;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayTimeSettings;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayerTime;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;
import com.valretec.MainActivity;
import com.valretec.R;

/**
 * Handles one fired alarm off the main thread; onReceive starts it and keeps the broadcast alive
 * until it ends.
 */
class AsyncTask_LauchAlarm extends AsyncTask<String, Integer, Boolean> {
    private Context General_Context;
    private LogAlarm logAlarm;
    String AlarmId;
    /**
     * Set by the receiver after construction and before execute; when left null, onPostExecute has
     * nothing to finish.
     */
    BroadcastReceiver.PendingResult pendingResult;
    public AsyncTask_LauchAlarm(Context context,  LogAlarm logAlarm,String AlarmId) {
        General_Context=context;
        this.logAlarm=logAlarm;
        this.AlarmId=AlarmId;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Flow_GeneralAlarm(General_Context,logAlarm ,AlarmId);
        // The returned value is always true, and onPostExecute does not read it.
        return true;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (pendingResult!=null) pendingResult.finish();
    }

    public void Flow_GeneralAlarm(Context context, LogAlarm logAlarm ,String AlarmId){
        try {
            // Returns null when no stored alarm carries this ID, for instance once the record was
            // deleted; then nothing else happens.
            AlarmAdhan objectAlarmAdhan=logAlarm.GetAlarmAdhan(AlarmId);
            if(objectAlarmAdhan!=null) {
                AsPrayTimeSettings settings=new AsPrayTimeSettings(context);
                // A null result means no adhan settings for this phase and also skips the delete
                // and log steps below.
                AsPrayerTimeAdhan prayerTimeAdhan =settings.GetObjectAdhanPrayerTime(objectAlarmAdhan.getTypefasePrayerTime());
                if(prayerTimeAdhan!=null){

                    // Any other return value posts no notification, but the record is still
                    // deleted and the launch counted.
                    int typealarm=prayerTimeAdhan.StartSoundTypeAlarm(context,null,null);
                    // 1 = adhan with sound, 2 = silent
                    if(typealarm == 1 || typealarm == 2){
                        AsPrayerTime ObjPrayerTime = new AsPrayerTime(context);
                        // The message template's #1#, #2# and #3# become the phase label, the
                        // alarm time as HH:mm (for example 13:45) and the location name.
                        CreatedNotification(context,typealarm,context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.lib_notification_is_time_prayer).
                                replace("#1#", ObjPrayerTime.GetLibFasePrayerTime(objectAlarmAdhan.getTypefasePrayerTime())).
                                replace("#2#", AsLibGlobal.getDateFormat(objectAlarmAdhan.getDate(), "HH:mm")).
                                replace("#3#", objectAlarmAdhan.getPosition().getNameLocation().toString()));
                    }
                    // Deletion goes by the first ID even though the lookup above matched any ID;
                    // DeleteAlarmAdhan also cancels that system alarm and saves.
                    logAlarm.DeleteAlarmAdhan(objectAlarmAdhan.getIdAlarms().get(0));
                    AsUser asUser=new AsUser(context);
                    asUser.AddNewLauchAlarmAdhan();
                    logAlarm.AddStringLog("*AlarmAdhan*->"+objectAlarmAdhan.getTypefasePrayerTime()+"=>"+ AsLibGlobal.getDateFormat(objectAlarmAdhan.getDate(),"HH:mm"));
                }
            }
        }catch(Exception ex){
            // Any exception, including one from the notification, ends the flow here; writing the
            // message to the log also saves the file.
            logAlarm.AddStringLog("ERROR-AlarmReceiver:"+ ex.getMessage());
            System.out.println("ERROR-FATAL:"+ ex.getMessage());
        }
    }

    /**
     * Sound and silent alarms use notification IDs 1 and 2, so a new notification replaces only
     * the last one of its own kind. Example on Android O or later: typealarm 2 gives channel
     * channel_Salat_Silent, low importance and ID 2; any other value uses channel_Salat, high
     * importance and ID 1.
     */
    public void CreatedNotification(Context context, int typealarm,String title, String message) {
        Intent responseIntent = new Intent(context, MainActivity.class);
        responseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent responsePendingIntent = PendingIntent.getActivity(context, 0,
                responseIntent, PendingIntent.FLAG_ONE_SHOT);

        System.out.println("************ CreatedNotification ********************");

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "channel_Salat";
            int NOTIFICATION_ID = 1;
            NotificationCompat.Builder builder;
            Notification notification;
            NotificationManager notificationManager;
            CharSequence name = context.getResources().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            if(typealarm == 2){
                 NOTIFICATION_CHANNEL_ID = "channel_Salat_Silent";
                 importance = NotificationManager.IMPORTANCE_LOW;
                 NOTIFICATION_ID = 2;
                builder =  new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID).setDefaults(0).setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSound(null);
            }else{
                builder = new NotificationCompat.Builder(context,NOTIFICATION_CHANNEL_ID);
            }

            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            builder.setContentIntent(responsePendingIntent);

            Intent stopSelf=new Intent(context, ServiceStopAdhan.class);
            stopSelf.setAction("ACTION_STOP_ADHAN");
            stopSelf.putExtra("EXTRA_NOTIFICATION_ID", NOTIFICATION_ID);
            // The request code equals the notification ID, so the stop intents of the two kinds
            // stay separate PendingIntents even though they differ only in extras.
            PendingIntent stopAllPendingIntent = PendingIntent.getBroadcast(context,NOTIFICATION_ID, stopSelf,0);
            NotificationCompat.Action allAction =new NotificationCompat.Action(R.drawable.icon_stop,
                    context.getResources().getString(R.string.lib_notification_btn_stopadhan),stopAllPendingIntent);
            builder.addAction(allAction);
            notification = builder.build();
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            // Called for every notification; an existing channel ID is updated rather than
            // duplicated.
            notificationManager.createNotificationChannel(mChannel);
            notificationManager.notify(NOTIFICATION_ID, notification);

        } else {
            // Before Android O there are no channels; sound comes from the notification's
            // defaults, and the same 1/2 ID split is kept.
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentTitle(title);
            builder.setContentText(message).setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentIntent(responsePendingIntent);
            Notification notification;
            notification = builder.build();
            NotificationManager notificationManager = (NotificationManager) context. getSystemService(Context.NOTIFICATION_SERVICE);
            int NOTIFICATION_ID=1;
            if(typealarm == 2){
                // OR-ing 0 leaves defaults unchanged, so no default sound is added for the silent
                // kind.
                notification.defaults |= 0;
                NOTIFICATION_ID=2;
             }else{
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

}
