/*
 * Holds one prayer-time calculation: a status flag, the day's times in 24-hour and user format
 * with their names, the location and time-zone figures used, and the next upcoming prayer. Every
 * field except the status is filled by setters after construction, so the lists, position and next
 * date stay null until set, and the next type starts at NONE. toString builds a multi-line debug
 * dump that reads the time and name lists by a shared index.
 */
package com.valretec.Fragment.PrayerTime.Lib;

import com.valretec.Fragment.PrayerTime.SearchLocalisation.AsLocationPosition;

import java.util.ArrayList;
import java.util.Date;

public class ObjectPrayerTime {

    private TypeResultPrayerTime Result;
    /**
     * Parallel to ResultTimeNames and ResultPrayerTimeUser: index i in each list refers to the
     * same prayer.
     */
    private ArrayList<String> ResultPrayerTime24h;
    private ArrayList<String> ResultPrayerTimeUser;
    private AsLocationPosition Position;
    /**
     * NONE means no next prayer is known; toString then prints a null marker instead of the next
     * date.
     */
    private AsPrayerTime.TypeFasePrayerTime NextPrayerType = AsPrayerTime.TypeFasePrayerTime.NONE;
    private double TimeZone;
    private double detectDaylightSaving;
    private Date NextPrayerDate = null;
    private ArrayList<String> ResultTimeNames;

    /**
     * Only the status is set here; every other field keeps its default until its setter runs.
     */
    public ObjectPrayerTime(TypeResultPrayerTime _ResultPrayerTime) {
        Result = _ResultPrayerTime;
    }

    public TypeResultPrayerTime getResult() {
        return Result;
    }

    public void setResult(TypeResultPrayerTime result) {
        Result = result;
    }

    public ArrayList<String> getResultPrayerTime24h() {
        return ResultPrayerTime24h;
    }

    public void setResultPrayerTime24h(ArrayList<String> resultPrayerTime24h) {
        ResultPrayerTime24h = resultPrayerTime24h;
    }

    public ArrayList<String> getResultPrayerTimeUser() {
        return ResultPrayerTimeUser;
    }

    public void setResultPrayerTimeUser(ArrayList<String> resultPrayerTimeUser) {
        ResultPrayerTimeUser = resultPrayerTimeUser;
    }

    public AsLocationPosition getPosition() {
        return Position;
    }

    public void setPosition(AsLocationPosition position) {
        Position = position;
    }

    public AsPrayerTime.TypeFasePrayerTime getNextPrayerType() {
        return NextPrayerType;
    }

    public void setNextPrayerType(AsPrayerTime.TypeFasePrayerTime nextPrayerType) {
        NextPrayerType = nextPrayerType;
    }

    public double getTimeZone() {
        return TimeZone;
    }

    public void setTimeZone(double timeZone) {
        TimeZone = timeZone;
    }

    public double getDetectDaylightSaving() {
        return detectDaylightSaving;
    }

    public void setDetectDaylightSaving(double detectDaylightSaving) {
        this.detectDaylightSaving = detectDaylightSaving;
    }

    public Date getNextPrayerDate() {
        return NextPrayerDate;
    }

    public void setNextPrayerDate(Date nextPrayerDate) {
        NextPrayerDate = nextPrayerDate;
    }

    public ArrayList<String> getResultTimeNames() {
        return ResultTimeNames;
    }

    public void setResultTimeNames(ArrayList<String> resultTimeNames) {
        ResultTimeNames = resultTimeNames;
    }

    @Override
    public String toString() {
        String ReturnString = "";
        // DST is read from the device's default zone at call time, not from the stored
        // detectDaylightSaving, so the two can differ; e.g. TimeZone 1.0 with no DST gives a first
        // line "TimeZone:1.0 DayLight:0.0 isDST:false".
        java.util.TimeZone tz = java.util.TimeZone.getDefault();
        boolean isDST = tz.inDaylightTime(new Date());

        ReturnString = "TimeZone:" + getTimeZone() + " DayLight:" + detectDaylightSaving + " isDST:" + isDST + "\n";

        if (getPosition() != null) {
            ReturnString += "Location:" + getPosition().toString() + "\n";
        } else {
            ReturnString += "Location: null \n";
        }

        if (ResultPrayerTime24h != null) {
            if (ResultPrayerTime24h.size() > 0) {
                for (int i = 0; i < ResultPrayerTime24h.size(); i++) {
                    // ResultTimeNames must hold at least as many entries as ResultPrayerTime24h,
                    // since both are read with the same index.
                    ReturnString += ResultTimeNames.get(i) + " - " + ResultPrayerTime24h.get(i) + "\n";
                }

            }

            // The next-prayer line is added only when the 24-hour list exists; a null list ends
            // the dump after the location line.
            if (NextPrayerType != AsPrayerTime.TypeFasePrayerTime.NONE) {
                ReturnString += "NextPrayert ==> index(" + NextPrayerType + ") -> " + NextPrayerDate;
            } else {
                ReturnString += "NextPrayert ==>null";
            }
        }

        return ReturnString;
    }

    public enum TypeResultPrayerTime {
        NONE,
        GOD
    }
}
