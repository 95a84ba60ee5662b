package com.valretec.Fragment.PrayerTime.Lib;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/*Calcul astronomique des heures de priere (declinaison du soleil, equation du temps, angles par methode).*/
public class PrayTime {

    // Calculation methods, in the order of listArrayLib_calcule_methods
    public static final int Jafari = 0;
    public static final int Karachi = 1;
    public static final int ISNA = 2;
    public static final int MWL = 3;
    public static final int Makkah = 4;
    public static final int Egypt = 5;
    public static final int Tehran = 6;
    public static final int Custom = 7;

    // Asr: shadow length factor - 1
    public static final int Shafii = 0;
    public static final int Hanafi = 1;

    // High latitudes
    public static final int None = 0;
    public static final int MidNight = 1;
    public static final int OneSeventh = 2;
    public static final int AngleBased = 3;

    // Time formats
    public static final int Time24 = 0;
    public static final int Time12 = 1;
    public static final int Time12NS = 2;
    public static final int Floating = 3;

    public static final String InvalidTime = "-----";

    // Per method: fajr angle, maghrib is minutes (1) or angle (0), maghrib value, isha is minutes (1) or angle (0), isha value
    private static final double[][] METHOD_PARAMS = {
            {16, 0, 4, 0, 14},      // Jafari
            {18, 1, 0, 0, 18},      // Karachi
            {15, 1, 0, 0, 15},      // ISNA
            {18, 1, 0, 0, 17},      // MWL
            {18.5, 1, 0, 1, 90},    // Makkah (Umm al-Qura)
            {19.5, 1, 0, 0, 17.5},  // Egypt
            {17.7, 0, 4.5, 0, 14},  // Tehran
            {18, 1, 0, 0, 17}       // Custom
    };

    private int calcMethod = Jafari;
    private int asrJuristic = Shafii;
    private int adjustHighLats = MidNight;
    private int timeFormat = Time24;
    private int[] offsets = new int[]{0, 0, 0, 0, 0, 0, 0};

    public PrayTime() {
    }

    //region Settings
    public void setCalcMethod(int method) {
        if (method >= 0 && method < METHOD_PARAMS.length)
            this.calcMethod = method;
    }

    public int getCalcMethod() {
        return calcMethod;
    }

    public void setAsrJuristic(int juristic) {
        this.asrJuristic = juristic;
    }

    public void setAdjustHighLats(int adjust) {
        this.adjustHighLats = adjust;
    }

    public void setTimeFormat(int format) {
        this.timeFormat = format;
    }

    /*Minutes ajoutées a Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha*/
    public void tune(int[] offsetTimes) {
        if (offsetTimes == null)
            return;
        for (int i = 0; i < offsetTimes.length && i < offsets.length; i++)
            this.offsets[i] = offsetTimes[i];
    }

    /*Fuseau horaire du telephone sans l'heure d'ete, en heures*/
    public double getBaseTimeZone() {
        return TimeZone.getDefault().getRawOffset() / 3600000.0;
    }

    /*Decalage de l'heure d'ete en cours, en heures*/
    public double detectDaylightSaving() {
        TimeZone tz = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        return (tz.getOffset(now) - tz.getRawOffset()) / 3600000.0;
    }

    public ArrayList<String> getTimeNames() {
        ArrayList<String> names = new ArrayList<>();
        names.add("Fajr");
        names.add("Sunrise");
        names.add("Dhuhr");
        names.add("Asr");
        names.add("Sunset");
        names.add("Maghrib");
        names.add("Isha");
        return names;
    }
    //endregion

    //region Times
    /*Les 7 heures locales du jour (heure d'ete du telephone comprise pour ce jour)*/
    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double tZone) {
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        double zone = tZone + DaylightOffset(year, month, day);
        double[] times = computeDayTimes(year, month, day, latitude, longitude, zone);
        ArrayList<String> result = new ArrayList<>();
        for (double t : times)
            result.add(formatTime(t));
        return result;
    }

    /*Heures flottantes (heure locale) de Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha; NaN si elles n'existent pas*/
    public double[] computeDayTimes(int year, int month, int day, double lat, double lng, double zone) {
        double jd0 = julianDay(year, month, day);
        double[] p = METHOD_PARAMS[calcMethod];
        double asrFactor = asrJuristic == Hanafi ? 2 : 1;

        // first guesses, then refine with the sun position at each time
        double fajr = 5, sunrise = 6, dhuhr = 12, asr = 13, sunset = 18, maghrib = 18, isha = 18;
        for (int iter = 0; iter < 3; iter++) {
            fajr = timeForAngle(-p[0], guess(fajr, 5), true, jd0, lat, lng, zone);
            sunrise = timeForAngle(-0.833, guess(sunrise, 6), true, jd0, lat, lng, zone);
            dhuhr = noon(guess(dhuhr, 12), jd0, lng, zone);
            asr = asrTime(asrFactor, guess(asr, 13), jd0, lat, lng, zone);
            sunset = timeForAngle(-0.833, guess(sunset, 18), false, jd0, lat, lng, zone);
            maghrib = p[1] == 0 ? timeForAngle(-p[2], guess(maghrib, 18), false, jd0, lat, lng, zone) : sunset + p[2] / 60.0;
            isha = p[3] == 0 ? timeForAngle(-p[4], guess(isha, 18), false, jd0, lat, lng, zone) : maghrib + p[4] / 60.0;
        }

        // high latitudes: bound the night times by a portion of the night
        if (adjustHighLats != None) {
            double night = (sunrise + 24) - sunset;
            if (!Double.isNaN(night)) {
                fajr = limitBefore(fajr, sunrise, nightPortion(p[0]) * night);
                if (p[1] == 0)
                    maghrib = limitAfter(maghrib, sunset, nightPortion(p[2]) * night);
                if (p[3] == 0)
                    isha = limitAfter(isha, sunset, nightPortion(p[4]) * night);
            }
        }

        double[] times = new double[]{fajr, sunrise, dhuhr, asr, sunset, maghrib, isha};
        for (int i = 0; i < times.length; i++)
            times[i] += offsets[i] / 60.0;
        return times;
    }

    private double guess(double t, double def) {
        return Double.isNaN(t) ? def : t;
    }

    private double nightPortion(double angle) {
        switch (adjustHighLats) {
            case MidNight:
                return 1.0 / 2.0;
            case OneSeventh:
                return 1.0 / 7.0;
            case AngleBased:
                return angle / 60.0;
        }
        return 0;
    }

    private double limitBefore(double time, double base, double maxDiff) {
        if (Double.isNaN(time) || base - time > maxDiff)
            return base - maxDiff;
        return time;
    }

    private double limitAfter(double time, double base, double maxDiff) {
        if (Double.isNaN(time) || time - base > maxDiff)
            return base + maxDiff;
        return time;
    }

    /*Midi solaire (heure locale)*/
    private double noon(double t, double jd0, double lng, double zone) {
        double[] sun = sunPosition(jd0 + (t - zone) / 24.0);
        return 12 + zone - lng / 15.0 - sun[1];
    }

    /*Heure ou le soleil est a l'altitude donnee, le matin (before) ou le soir*/
    private double timeForAngle(double altitude, double t, boolean before, double jd0, double lat, double lng, double zone) {
        double[] sun = sunPosition(jd0 + (t - zone) / 24.0);
        double decl = sun[0];
        double noon = 12 + zone - lng / 15.0 - sun[1];
        double cosH = (Math.sin(rad(altitude)) - Math.sin(rad(lat)) * Math.sin(rad(decl)))
                / (Math.cos(rad(lat)) * Math.cos(rad(decl)));
        if (cosH < -1 || cosH > 1)
            return Double.NaN;
        double h = deg(Math.acos(cosH)) / 15.0;
        return before ? noon - h : noon + h;
    }

    /*Asr: l'ombre d'un objet vaut factor fois sa longueur plus l'ombre de midi*/
    private double asrTime(double factor, double t, double jd0, double lat, double lng, double zone) {
        double decl = sunPosition(jd0 + (t - zone) / 24.0)[0];
        double altitude = deg(Math.atan(1.0 / (factor + Math.tan(rad(Math.abs(lat - decl))))));
        return timeForAngle(altitude, t, false, jd0, lat, lng, zone);
    }

    /*Declinaison (degres) et equation du temps (heures) pour un jour julien*/
    private double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);          // mean anomaly
        double q = fixAngle(280.459 + 0.98564736 * d);          // mean longitude
        double l = fixAngle(q + 1.915 * Math.sin(rad(g)) + 0.020 * Math.sin(rad(2 * g))); // ecliptic longitude
        double e = 23.439 - 0.00000036 * d;                     // obliquity
        double decl = deg(Math.asin(Math.sin(rad(e)) * Math.sin(rad(l))));
        double ra = deg(Math.atan2(Math.cos(rad(e)) * Math.sin(rad(l)), Math.cos(rad(l)))) / 15.0;
        ra = fixHour(ra);
        double eqt = q / 15.0 - ra;
        eqt = eqt - 24 * Math.round(eqt / 24);
        return new double[]{decl, eqt};
    }

    /*Jour julien a 0h TU*/
    private double julianDay(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4.0);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /*Decalage heure d'ete du fuseau du telephone pour ce jour (a midi), en heures*/
    private double DaylightOffset(int year, int month, int day) {
        TimeZone tz = TimeZone.getDefault();
        GregorianCalendar c = new GregorianCalendar(tz);
        c.clear();
        c.set(year, month - 1, day, 12, 0, 0);
        long ms = c.getTimeInMillis();
        return (tz.getOffset(ms) - tz.getRawOffset()) / 3600000.0;
    }
    //endregion

    //region Format
    private String formatTime(double time) {
        if (Double.isNaN(time) || Double.isInfinite(time))
            return InvalidTime;
        if (timeFormat == Floating)
            return String.format(Locale.US, "%.4f", fixHour(time));
        int totalMinutes = (int) Math.floor(fixHour(time) * 60 + 0.5);
        totalMinutes = totalMinutes % (24 * 60);
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        if (timeFormat == Time24)
            return twoDigits(hours) + ":" + twoDigits(minutes);
        String suffix = hours >= 12 ? " pm" : " am";
        int h12 = (hours + 11) % 12 + 1;
        if (timeFormat == Time12NS)
            return h12 + ":" + twoDigits(minutes);
        return h12 + ":" + twoDigits(minutes) + suffix;
    }

    private String twoDigits(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }
    //endregion

    //region Math
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    private static double deg(double r) {
        return r * 180.0 / Math.PI;
    }

    private static double fixAngle(double a) {
        a = a - 360.0 * Math.floor(a / 360.0);
        return a;
    }

    private static double fixHour(double h) {
        h = h - 24.0 * Math.floor(h / 24.0);
        return h;
    }
    //endregion
}
