/*
 * Holds one adhan alarm: a prayer phase, its fire time, the position it was computed for, and the
 * IDs of the system alarms made for it. Building the object schedules its first AlarmManager
 * broadcast at once, and AddIdAlarm schedules another under a fresh ID. Each ID goes into the
 * broadcast's action and extras, so AlarmReceiver can find the object again and CancelAlarmReceive
 * can rebuild the same PendingIntent. LogAlarm stores these objects and treats the first ID in the
 * list as the main key.
 */
package com.valretec.Fragment.PrayerTime.ServiceAlarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.valretec.Fragment.PrayerTime.Lib.AsPrayerTime;
import com.valretec.Fragment.PrayerTime.SearchLocalisation.AsLocationPosition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class AlarmAdhan implements Serializable {
    private Date date;
    private AsPrayerTime.TypeFasePrayerTime typefasePrayerTime;
    private AsLocationPosition Position;
    /**
     * Every ID here names one broadcast alarm for this same date; LogAlarm's lookup matches any of
     * them, while deletion and cancellation use only element 0.
     */
    private List<String> IdAlarms;

    public AlarmAdhan(Context context, AsPrayerTime.TypeFasePrayerTime typePrayerTime, Date date, AsLocationPosition position) {
        this.date = date;
        this.typefasePrayerTime = typePrayerTime;
        this.Position = position;

        String UUID_Alarm = UUID.randomUUID().toString();
        IdAlarms = new ArrayList<>();
        IdAlarms.add(UUID_Alarm);
        CreatedAlarmReceive(context, this.date, UUID_Alarm);
    }

    public void AddIdAlarm(Context context, AsLocationPosition position) {
        String UUID_Alarm = UUID.randomUUID().toString();
        // A position that differs in either coordinate empties the list first, so the new ID
        // becomes element 0; an unchanged position just appends it. In both cases the new alarm
        // fires at the stored date.
        if ((position.getLatitude() != Position.getLatitude() || position.getLongitude() != Position.getLongitude())) {
            IdAlarms.clear();
        }
        this.Position = position;
        IdAlarms.add(UUID_Alarm);
        CreatedAlarmReceive(context, this.date, UUID_Alarm);
    }

    public void CreatedAlarmReceive(Context context, Date date, String UUID_Alarm) {
        // The UUID in the action makes each alarm's Intent distinct, because PendingIntent
        // matching compares the action but not extras; with the shared request code 1000, alarms
        // with one action would replace each other.
        Intent intentAlarm = new Intent("com.valretec.Alarm." + UUID_Alarm);
        intentAlarm.setClass(context, AlarmReceiver.class);
        Bundle bundleRecipe = new Bundle();
        bundleRecipe.putString("AlarmId", UUID_Alarm);
        intentAlarm.putExtras(bundleRecipe);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1000, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

        // From M on, setAlarmClock fires at the exact time even in Doze. Below that, RTC_WAKEUP
        // wakes a sleeping device at the prayer time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(date.getTime(), pendingIntent);
            alarmManager.setAlarmClock(ac, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
        }
        Log.e("Salat", typefasePrayerTime + "------------------LAUNCH ALARM------------------------" + date);
    }

    /**
     * Rebuilds the action and target class used when scheduling, so getBroadcast returns the
     * matching PendingIntent; both the AlarmManager entry and the PendingIntent itself are then
     * cancelled.
     */
    public void CancelAlarmReceive(Context context, String UUID_Alarm) {
        Intent intentAlarm = new Intent("com.valretec.Alarm." + UUID_Alarm);
        intentAlarm.setClass(context, AlarmReceiver.class);
        Bundle bundleRecipe = new Bundle();
        bundleRecipe.putString("AlarmId", UUID_Alarm);
        intentAlarm.putExtras(bundleRecipe);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1000, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }


    public List<String> getIdAlarms() {
        return IdAlarms;
    }

    public void setIdAlarms(List<String> idAlarms) {
        IdAlarms = idAlarms;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public AsPrayerTime.TypeFasePrayerTime getTypefasePrayerTime() {
        return typefasePrayerTime;
    }

    public void setTypefasePrayerTime(AsPrayerTime.TypeFasePrayerTime typefasePrayerTime) {
        this.typefasePrayerTime = typefasePrayerTime;
    }

    public AsLocationPosition getPosition() {
        return Position;
    }

    public void setPosition(AsLocationPosition position) {
        Position = position;
    }
}
