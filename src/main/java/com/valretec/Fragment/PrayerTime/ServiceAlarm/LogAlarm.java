/*
 * Keeps the scheduled adhan alarms, a timestamped text log and the ID of the last daily control
 * alarm, and persists them as JSON in one private file. The constructor loads that file or starts
 * a fresh one. GeneratedAlarm drops stale alarms, then computes prayer times for yesterday, today
 * and tomorrow and creates an AlarmAdhan for each time still ahead, replacing any alarm set for
 * the same second. LauchNextServiceControl keeps one broadcast to ServiceControlReceiver scheduled
 * for 23:59 of the next day. Most changes call Save, which rewrites the whole file.
 */
package com.valretec.Fragment.PrayerTime.ServiceAlarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.Gson;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayerTime;
import com.valretec.Fragment.PrayerTime.Lib.ObjectPrayerTime;
import com.valretec.Lib.AsLibGlobal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class LogAlarm implements Serializable {
    private List<AlarmAdhan> ListAlarm;
    private String IdLastServiceControl;
    private List<String> ListLog;
    /**
     * Gson skips transient fields, so the file holds only the alarm list, the log list and the
     * control ID.
     */
    private transient String NAME_FILE="LogAlarm_PrayerTime";
    private transient Context General_Context;
    /**
     * Read as seconds in DeleteAlarmAdhanOld: 3 × 60 means alarms more than 180 seconds past are
     * dropped.
     */
    private transient int MAX_OLD_ALARM=60;

    /**
     * The context must be set before LoadObject, which reads and may write the file through it;
     * the earlier assignments are repeated by DefaultValue.
     */
    public LogAlarm(Context context) {
        ListAlarm= new ArrayList<>();
        ListLog= new ArrayList<>();
        this.IdLastServiceControl= "";
        DefaultValue();
        General_Context=context;
        LoadObject();
    }

    public void DefaultValue(){
        ListLog=new ArrayList<>();
        ListAlarm=new ArrayList<>();
        this.IdLastServiceControl= "";
    }

    public void CreationFirstTimeLogAlarm() {
        DefaultValue();
        ListLog.add(AsLibGlobal.getDateNow() + " - START LOG " );
        Save();
    }

    /**
     * Gson fills a separate LogAlarm without running its constructor, so that object's transient
     * fields stay unset, and only the three persisted fields are copied into this instance. A null
     * list or an empty control ID in the file keeps the current value. Nested AlarmAdhan objects
     * are built the same way, so loading schedules no alarms.
     */
    public void LoadLogAlarm(String resultJSON){
        Gson gson = new Gson();
        LogAlarm logAlarm=gson.fromJson(resultJSON,LogAlarm.class);
        this.ListLog=logAlarm.getListLog()!=null?logAlarm.getListLog():this.ListLog;
        this.ListAlarm=logAlarm.getListAlarm()!=null?logAlarm.getListAlarm():this.ListAlarm;
        this.IdLastServiceControl=!logAlarm.getIdLastServiceControl().equals("")?logAlarm.getIdLastServiceControl():this.IdLastServiceControl;
    }

    /**
     * Puts a newline after each entry, including the last; a null or empty log gives an empty
     * string.
     */
    public String GetStringLog(){
        String Msg="";
        if(ListLog != null && ListLog.size() > 0) {
            for (int i = 0; i < ListLog.size(); i++) {
                Msg+=ListLog.get(i)+"\n";
            }
        }
        return Msg;
    }

    /**
     * Same as GetStringLog but ends each entry with an HTML line break instead.
     */
    public String GetStringLogHTTP(){
        String Msg="";
        if(ListLog != null && ListLog.size() > 0) {
            for (int i = 0; i < ListLog.size(); i++) {
                Msg+=ListLog.get(i)+"<br>";
            }
        }
        return Msg;
    }

    public void AddStringLog(String msg){
        if(ListLog ==null){
            ListLog= new ArrayList<>();
        }
        // Past 300 entries, the two oldest are dropped before the new one is added: 301 entries
        // become 299, then 300.
        if(ListLog.size()>300){
            ListLog.remove(0);
            ListLog.remove(0);
        }
        ListLog.add(AsLibGlobal.getDateNow() + "-" +msg);
        Save();
    }

    public void CleanLog(){
        if(ListLog ==null){
            ListLog= new ArrayList<>();
        }
        ListLog.clear();
        Save();
    }

    public void GeneratedAlarm(){
        AsPrayerTime ObjPrayerTime= new AsPrayerTime(General_Context);
        AlarmAdhan objectAlarm;
        //Delete the old alarms and those of a changed position
        DeleteAlarmAdhanOld();
        // Checked against the result for the current moment; nothing is removed unless that result
        // is GOD.
        CheckGodPosition_DeleteAlarm(ObjPrayerTime.GetPrayerTime(new Date()));

        //Create new Alarm
        Date dateProv= new Date();
        // q runs -1, 0, 1, so yesterday, today and tomorrow are each computed for their own date.
        for(int q=-1;q<=1;q++) {
            Date mov= AsLibGlobal.getDateAdd(dateProv, "d", q);
            ObjectPrayerTime objectPrayerTime=ObjPrayerTime.GetPrayerTime(mov);
            if(objectPrayerTime.getResult() == ObjectPrayerTime.TypeResultPrayerTime.GOD) {
                for (int i = 0; i < objectPrayerTime.getResultPrayerTime24h().size(); i++) {
                    // Joins that day's date with a result time and zero seconds (a time 05:12
                    // gives the day followed by 05:12:00), then parses it back into a Date.
                    String strTime = AsLibGlobal.getDateFormat(mov, "dd-MM-yyyy") + " " + objectPrayerTime.getResultPrayerTime24h().get(i) + ":00";
                    Date dateAdhan = AsLibGlobal.getDateObject(strTime, "dd-MM-yyyy HH:mm:ss");
                    // Only prayer times still in the future
                    if (AsLibGlobal.getDifferenceSegonsByDates(new Date(), dateAdhan) > 0) {
                        // Matching is exact to the second; -1 means no alarm is stored for this
                        // time.
                        int indexAlarm=ExisteAlarmAdhan(dateAdhan);
                        // An alarm at the same time is replaced
                            if(indexAlarm>=0) {
                                // The old system alarm is cancelled through its first ID before
                                // its record goes, and the AlarmAdhan constructor schedules the
                                // replacement under a new UUID.
                                ListAlarm.get(indexAlarm).CancelAlarmReceive(General_Context,ListAlarm.get(indexAlarm).getIdAlarms().get(0));
                                ListAlarm.remove(indexAlarm);
                                // GetTypeFasePrayerTime maps the result's list index i to the
                                // prayer phase.
                                objectAlarm = new AlarmAdhan(General_Context, ObjPrayerTime.GetTypeFasePrayerTime(i), dateAdhan, objectPrayerTime.getPosition());
                                ListAlarm.add(objectAlarm);
                                Save();
                            }else {
                                objectAlarm = new AlarmAdhan(General_Context, ObjPrayerTime.GetTypeFasePrayerTime(i), dateAdhan, objectPrayerTime.getPosition());
                                ListAlarm.add(objectAlarm);
                                Save();
                            }
                    }
                }
            }
        }
    }

    /**
     * Schedules the next daily control broadcast, first cancelling the one whose ID was saved
     * last.
     */
    public void LauchNextServiceControl(){
        Date nextDate=AsLibGlobal.getDateObject(AsLibGlobal.getDateFormat(new Date(),"yyyy-MM-dd")+" 23:59:00", "yyyy-MM-dd HH:mm:ss");
        // Today at 23:59:00 plus one day: a call at 08:00 or at 23:59:30 on day D both target
        // 23:59 on day D+1.
        nextDate=AsLibGlobal.getDateAdd(nextDate, "d", 1);


        if(!IdLastServiceControl.equals("")){
            // Rebuilding the old action, with its saved ID, and the same class yields the
            // PendingIntent to cancel; an empty ID is the default, set when no control alarm was
            // stored.
            Intent intentServiceControl = new Intent("com.valretec.Service.Alarm" + IdLastServiceControl);
            intentServiceControl.setClass(General_Context, ServiceControlReceiver.class);
            Bundle bundleRecipeServiceControl = new Bundle();
            bundleRecipeServiceControl.putString("ServiceId", IdLastServiceControl);
            intentServiceControl.putExtras(bundleRecipeServiceControl);
            AlarmManager alarmMgr = (AlarmManager) General_Context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(General_Context, 1000,
                    intentServiceControl, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmMgr.cancel(pendingIntent);
            pendingIntent.cancel();
            AddStringLog("ServiceControl-canel-"+IdLastServiceControl);
        }

        // A fresh UUID in the action keeps the new control alarm distinct from the cancelled one.
        IdLastServiceControl= UUID.randomUUID().toString();
        Intent intentServiceControl = new Intent("com.valretec.Service.Alarm" + IdLastServiceControl);
        intentServiceControl.setClass(General_Context, ServiceControlReceiver.class);
        Bundle bundleRecipeServiceControl = new Bundle();
        bundleRecipeServiceControl.putString("ServiceId", IdLastServiceControl);
        intentServiceControl.putExtras(bundleRecipeServiceControl);
        AlarmManager alarmMgr = (AlarmManager) General_Context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(General_Context, 1000,
                intentServiceControl, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AlarmManager.AlarmClockInfo ac=new  AlarmManager.AlarmClockInfo(nextDate.getTime(), pendingIntent);
            alarmMgr.setAlarmClock(ac,pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, nextDate.getTime(), pendingIntent);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, nextDate.getTime(), pendingIntent);
        }
        AddStringLog("ServiceControl-Generate-"+IdLastServiceControl);
        // Persists the new ID so the next call can cancel this alarm.
        Save();
    }

    /**
     * Schedules ServiceControl as a service one day after now; the intent carries no ID, so each
     * call gets the same PendingIntent back and FLAG_UPDATE_CURRENT updates it.
     */
    public void LauchNextServiceControl_OLD(){
        Date nextDate=AsLibGlobal.getDateAdd(new Date(), "d", 1);
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(General_Context,ServiceControl.class);

        AlarmManager alarmMgr = (AlarmManager)General_Context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(General_Context,1000,
                serviceIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AlarmManager.AlarmClockInfo ac=new  AlarmManager.AlarmClockInfo(nextDate.getTime(), pendingIntent);
            alarmMgr.setAlarmClock(ac,pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, nextDate.getTime(), pendingIntent);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, nextDate.getTime(), pendingIntent);
        }
    }

    /**
     * Searches every ID of each alarm, not only the first, and returns the first match in list
     * order or null.
     */
    public AlarmAdhan GetAlarmAdhan(String Id) {
        return getAlarmAdhanInListAlarmAdhan(Id);
    }

    public void DeleteAlarmAdhan(String Id){
        //Primer Mirem si existeix sino no es fa res
        for(int i=0;i<ListAlarm.size();i++) {
            // Only the first ID is compared here.
            if(ListAlarm.get(i).getIdAlarms().get(0).toString().equals(Id)) {
                ListAlarm.get(i).CancelAlarmReceive(General_Context,ListAlarm.get(i).getIdAlarms().get(0));
                ListAlarm.remove(i);
                Save();
            }
        }
    }

    /**
     * The i-- after each removal brings the index back to the element that shifted into place, so
     * every alarm is cancelled; the file is saved once, also when the list was empty.
     */
    public void DeleteAlarmAdhanAll(){
        for(int i=0;i<ListAlarm.size();i++) {
                ListAlarm.get(i).CancelAlarmReceive(General_Context,ListAlarm.get(i).getIdAlarms().get(0));
                ListAlarm.remove(i);
                i--;
        }
        Save();
    }

    /**
     * Text dump for display: each alarm's phase and date, then all its IDs, between separator
     * lines; an empty list gives an empty string.
     */
    public String GetStringLog_AllAlarm(){
        String Msg="";
        if(ListAlarm != null && ListAlarm.size() > 0) {
            Msg+="----------------------------------------------\n";
            for (int i = 0; i < ListAlarm.size(); i++) {
                String IDS="";
                for(int q=0;q< ListAlarm.get(i).getIdAlarms().size();q++){
                      IDS+=ListAlarm.get(i).getIdAlarms().get(q)+" \n";
                }
                Msg+=ListAlarm.get(i).getTypefasePrayerTime()+" ->"+
                        AsLibGlobal.getDateFormat(ListAlarm.get(i).getDate(),"yyyy-MM-dd HH:mm:ss")+ "\n############\n" +IDS+"\n########### " +"\n";
            }
            Msg+="----------------------------------------------";
        }
        return Msg;
    }

    /**
     * index counts the non-matching alarms before the first match, so it equals that alarm's
     * position. Example: dates 05:12 and 13:30, query 13:30: index becomes 1 at i=0, then the
     * match at i=1 returns 1; no match returns -1.
     */
    private int ExisteAlarmAdhan(Date dadhan) {
        int index=0;
        boolean find=false;
        for(int i=0;i<ListAlarm.size() && find==false ;i++){
            if(AsLibGlobal.getDifferenceSegonsByDates(ListAlarm.get(i).getDate(),dadhan)==0){
                find=true;
            }else {
                index++;
            }
        }
        if(!find) index=-1;
        return index;
    }

    /**
     * Removes alarms whose stored latitude and longitude both differ from the current ones, only
     * when the current result is GOD; i-- keeps the loop on the element that moved into the freed
     * slot, and the file is saved only if something was removed.
     */
    private void CheckGodPosition_DeleteAlarm(ObjectPrayerTime objectPrayerTimeNow){
        if(objectPrayerTimeNow!=null && ListAlarm!=null ){
            boolean change=false;
            for(int i=0;i<ListAlarm.size();i++){
                if( objectPrayerTimeNow.getResult() == ObjectPrayerTime.TypeResultPrayerTime.GOD &&
                        ListAlarm.get(i).getPosition().getLatitude() != objectPrayerTimeNow.getPosition().getLatitude() &&
                        ListAlarm.get(i).getPosition().getLongitude() != objectPrayerTimeNow.getPosition().getLongitude()) {
                    ListAlarm.get(i).CancelAlarmReceive(General_Context,ListAlarm.get(i).getIdAlarms().get(0));
                    AddStringLog("**** DELETE ALARM CHANGE POSITION :"+ ListAlarm.get(i).getPosition().getLatitude() + " < > "+objectPrayerTimeNow.getPosition().getLatitude() );
                    ListAlarm.remove(i);
                    i--;
                    change=true;
                }
            }
            if(change) Save();
        }
    }

    private AlarmAdhan getAlarmAdhanInListAlarmAdhan(String Id) {
        boolean find=false;
        AlarmAdhan objectAlarmAdhan=null;
        for (int i=0;i<ListAlarm.size() && find==false;i++){
            for(int q=0;q<ListAlarm.get(i).getIdAlarms().size() && find==false ;q++){
                if(ListAlarm.get(i).getIdAlarms().get(q).equals(Id)){
                        find=true;
                        objectAlarmAdhan= ListAlarm.get(i);
                }
            }
       }
        return objectAlarmAdhan;
    }

    private void DeleteAlarmAdhanOld() {
        for(int i=0;i<ListAlarm.size();i++) {
            // With the sign used by the future-time check in GeneratedAlarm, an alarm dated before
            // now gives a negative difference. Example: alarm at 12:00, now 12:04 gives -240,
            // below -180, so it is removed; at 12:02 it gives -120 and stays.
            if(AsLibGlobal.getDifferenceSegonsByDates(new Date(),ListAlarm.get(i).getDate())<-3* MAX_OLD_ALARM) {
                ListAlarm.remove(i);
                i--;
            }
        }
        Save();
    }

    /**
     * Writes the whole object as JSON over the previous file; a write error is ignored, so the
     * file may lag behind memory.
     */
    private void Save(){
        try {
            Gson gson = new Gson();
            String textJSON=gson.toJson(this);

            FileOutputStream outputStream = General_Context.openFileOutput(NAME_FILE, Context.MODE_PRIVATE);
            outputStream.write(textJSON.getBytes());
            outputStream.close();
        } catch (IOException e) {

        }

    }

    /**
     * A missing file, or one that reads back empty, starts a new log with a START LOG line and
     * writes it; any load error is printed and leaves the defaults or whatever was already copied.
     */
    private void LoadObject(){
        try {
            File file = General_Context.getFileStreamPath(NAME_FILE);
            if (file.exists()) {
                String path=file.getPath();
                String textJSON= getStringFromFile(path);

                if(textJSON.equals("")){
                    CreationFirstTimeLogAlarm();
                }else {
                    LoadLogAlarm(textJSON);
                }
            } else {
                CreationFirstTimeLogAlarm();
            }
        }
        catch (IOException e) {
            System.out.println("ERROR-LoadObject:"+ e.getMessage());
        } catch (Exception e) {
            System.out.println("ERROR-LoadObject:"+ e.getMessage());
        }
    }

    private String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        fin.close();
        return ret;
    }
    /**
     * A newline is appended after every line, so non-empty content always ends with one; an empty
     * file reads as an empty string.
     */
    private String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    public List<String> getListLog() {
        return ListLog;
    }

    public void setListLog(List<String> listLog) {
        ListLog = listLog;
    }

    public List<AlarmAdhan> getListAlarm() {
        return ListAlarm;
    }

    public void setListAlarm(List<AlarmAdhan> listAlarm) {
        ListAlarm = listAlarm;
    }

    public String getIdLastServiceControl() {
        return IdLastServiceControl;
    }

    public void setIdLastServiceControl(String idLastServiceControl) {
        IdLastServiceControl = idLastServiceControl;
    }

}
