/*
 * Serializable record with no methods, holding an ID, an adhan date, a prayer phase, a second date
 * and a flag.
 */
package com.valretec.Fragment.PrayerTime.ServiceAlarm;

import com.valretec.Fragment.PrayerTime.Lib.AsPrayerTime;

import java.io.Serializable;
import java.util.Date;

class HistoryAlarmAdhan implements Serializable {
    private String Id;
    private Date dateAdhan;
    private AsPrayerTime.TypeFasePrayerTime typefasePrayerTime;
    private Date RealizedPrayer;
    private boolean Check_RealizedPrayer;
}
