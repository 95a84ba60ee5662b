package com.valretec.Fragment.PrayerTime.ServiceAlarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the extras are missing, AlarmId stays empty. The work itself runs in a background
        // task, and the broadcast is kept alive until it ends.
        LogAlarm logAlarm= new LogAlarm(context);
        String AlarmId="";
        try {
            AlarmId=intent.getExtras().getString("AlarmId");
        }catch(Exception ex){}
        AsyncTask_LauchAlarm task=new AsyncTask_LauchAlarm(context, logAlarm,AlarmId);
        task.pendingResult=goAsync();
        task.execute("");
    }

}
