/*
 * Converts between instants and tabular Hijri dates through Julian day numbers. computeFields
 * turns the instant's local civil day into a day number and then into year, month and day.
 * computeTime runs the same chain backwards and adds the clock fields in the calendar's time zone.
 * add, roll and setDate change the Hijri fields and then call complete(), so the instant and the
 * fields stay in step after each change. Day and sub-day steps are delegated to a
 * GregorianCalendar at the same instant, and the static helpers share the same day-count formulas,
 * so a valid date converted to a day number and back gives itself.
 */
package com.valretec.Fragment.Calendar.Lib;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Tabular (civil) Hijri calendar: 30-year cycle with leap years 2, 5, 7, 10, 13, 16, 18, 21, 24,
 * 26, 29 (Dhu al-Hijjah has 30 days), odd months 30 days, even months 29. Epoch 1 Muharram 1 AH =
 * Friday 16 July 622 (Julian). MONTH is 1..12 as in Hijri. The time of day follows the Gregorian
 * calendar it was built from.
 */
public class HijraCalendar extends Calendar implements Hijri {

    // Julian day number of 1 Muharram 1 AH (civil epoch)
    private static final long EPOCH_JDN = 1948440L;
    // Julian day number of 1970-01-01
    private static final long UNIX_EPOCH_JDN = 2440588L;

    public HijraCalendar(Calendar gregorian) {
        super(gregorian.getTimeZone(), java.util.Locale.getDefault());
        // The time zone comes from the given calendar but the locale is the default one; fields
        // are computed later from the copied instant.
        setTimeInMillis(gregorian.getTimeInMillis());
    }

    public HijraCalendar(int year, int month, int day) {
        super();
        // clear() zeroes every field, so hour, minute, second and millisecond are 0 and the date
        // starts at local midnight in the default zone.
        clear();
        set(YEAR, year);
        set(MONTH, month);
        set(DAY_OF_MONTH, day);
        // getTimeInMillis() runs computeTime on the Hijri fields, and complete() then refills
        // every field from that instant, which normalises an out-of-range month or day, e.g. month
        // 13 of 1445 becomes month 1 of 1446.
        getTimeInMillis();
        complete();
    }

    public HijraCalendar() {
        super();
        setTimeInMillis(System.currentTimeMillis());
    }

    //region Conversion
    /*Nombre de jours avant l'annee (annees 1..year-1)*/
    private static long daysBeforeYear(long year) {
        // Each year adds 354 days plus floor((3 + 11*year)/30) leap days so far: year 2 gives 354,
        // year 3 gives 708 + 1 = 709 because year 2 is leap.
        return 354L * (year - 1) + Math.floorDiv(3 + 11 * year, 30);
    }

    /*Nombre de jours avant le mois dans l'annee*/
    private static int daysBeforeMonth(int month) {
        // ceil(29.5 * (month-1)) gives 0, 30, 59, 89, ... so months alternate 30 and 29 days;
        // month 12 starts on day 325 of the year.
        return (int) Math.ceil(29.5 * (month - 1));
    }

    public static boolean isLeapYear(int year) {
        // Year 2: (14 + 22) mod 30 = 6 < 11, so leap; year 1: 25, not leap. floorMod keeps the
        // test working for years below 1.
        return Math.floorMod(14 + 11 * year, 30) < 11;
    }

    public static int monthLength(int year, int month) {
        if (month == DHU_AL_HIJJAH)
            return isLeapYear(year) ? 30 : 29;
        return (month % 2 == 1) ? 30 : 29;
    }

    /*Jour julien (numero) d'une date hijri*/
    public static long toJulianDayNumber(int year, int month, int day) {
        // The -1 makes 1 Muharram 1 map exactly to EPOCH_JDN.
        return EPOCH_JDN - 1 + daysBeforeYear(year) + daysBeforeMonth(month) + day;
    }

    /*Date hijri {annee, mois 1..12, jour} d'un jour julien*/
    public static int[] fromJulianDayNumber(long jdn) {
        long days = jdn - EPOCH_JDN; // 0 = 1 Muharram 1
        // 10631 is the day count of one 30-year cycle (30 * 354 + 11), so this is a close estimate
        // (days = 0 gives 1); the two loops then correct it by whole years.
        int year = (int) Math.floorDiv(30 * days + 10646, 10631);
        while (daysBeforeYear(year + 1) <= days) year++;
        while (daysBeforeYear(year) > days) year--;
        int dayOfYear = (int) (days - daysBeforeYear(year)); // 0-based
        int month = 1;
        while (month < 12 && daysBeforeMonth(month + 1) <= dayOfYear) month++;
        int day = dayOfYear - daysBeforeMonth(month) + 1;
        return new int[]{year, month, day};
    }

    /*Jour julien du jour civil local de l'instant*/
    private long julianDayOfTime(long millis) {
        // The instant's local date in this calendar's zone, as days since 1970-01-01, is shifted
        // by the Julian day number of that date.
        return java.time.Instant.ofEpochMilli(millis).atZone(getTimeZone().toZoneId()).toLocalDate().toEpochDay() + UNIX_EPOCH_JDN;
    }

    public Calendar toGregorianCalendar() {
        GregorianCalendar g = new GregorianCalendar(getTimeZone());
        g.setTimeInMillis(getTimeInMillis());
        return g;
    }
    //endregion

    //region Calendar
    @Override
    protected void computeTime() {
        int year = fields[YEAR];
        int month = fields[MONTH];
        // lenient month
        year += Math.floorDiv(month - 1, 12);
        month = Math.floorMod(month - 1, 12) + 1;
        // DAY_OF_MONTH is added as an offset to the first day, so day 31 of a 30-day month lands
        // on day 1 of the next month.
        long jdn = toJulianDayNumber(year, month, 1) + fields[DAY_OF_MONTH] - 1;
        // Only HOUR_OF_DAY is read for the hour, HOUR and AM_PM are not; MILLISECOND is scaled to
        // nanoseconds.
        java.time.LocalDateTime local = java.time.LocalDate.ofEpochDay(jdn - UNIX_EPOCH_JDN)
                .atTime(fields[HOUR_OF_DAY], fields[MINUTE], fields[SECOND], fields[MILLISECOND] * 1000000);
        time = local.atZone(getTimeZone().toZoneId()).toInstant().toEpochMilli();
    }

    @Override
    protected void computeFields() {
        long jdn = julianDayOfTime(time);
        int[] h = fromJulianDayNumber(jdn);
        GregorianCalendar g = new GregorianCalendar(getTimeZone());
        g.setTimeInMillis(time);
        fields[ERA] = h[0] > 0 ? AH : BH;
        fields[YEAR] = h[0];
        fields[MONTH] = h[1];
        fields[DAY_OF_MONTH] = h[2];
        fields[DAY_OF_YEAR] = daysBeforeMonth(h[1]) + h[2];
        // Epoch day 0 (1970-01-01) was a Thursday: floorMod(0 + 4, 7) + 1 = 5, which is
        // Calendar.THURSDAY.
        fields[DAY_OF_WEEK] = (int) Math.floorMod(jdn - UNIX_EPOCH_JDN + 4, 7L) + 1;
        // Week fields count blocks of 7 days from day 1 of the month or year, not weeks starting
        // on the first day of the week.
        fields[DAY_OF_WEEK_IN_MONTH] = (h[2] - 1) / 7 + 1;
        fields[WEEK_OF_YEAR] = (fields[DAY_OF_YEAR] - 1) / 7 + 1;
        fields[WEEK_OF_MONTH] = (h[2] - 1) / 7 + 1;
        // Clock and zone fields are copied from a GregorianCalendar at the same instant and zone.
        fields[AM_PM] = g.get(AM_PM);
        fields[HOUR] = g.get(HOUR);
        fields[HOUR_OF_DAY] = g.get(HOUR_OF_DAY);
        fields[MINUTE] = g.get(MINUTE);
        fields[SECOND] = g.get(SECOND);
        fields[MILLISECOND] = g.get(MILLISECOND);
        fields[ZONE_OFFSET] = g.get(ZONE_OFFSET);
        fields[DST_OFFSET] = g.get(DST_OFFSET);
        // Marks each field as holding a value, so isSet reports all of them after a computation.
        for (int i = 0; i < FIELD_COUNT; i++)
            isSet[i] = true;
    }

    @Override
    public void add(int field, int amount) {
        if (amount == 0)
            return;
        // Brings the fields up to date with the current instant before they are read below.
        complete();
        switch (field) {
            case DAY_OF_MONTH:
            case DAY_OF_YEAR:
            case DAY_OF_WEEK:
                // Day and week steps go through GregorianCalendar, so the local clock time is kept
                // across a daylight-saving change.
                addDays(amount);
                break;
            case WEEK_OF_YEAR:
            case WEEK_OF_MONTH:
                addDays(7L * amount);
                break;
            case MONTH: {
                // Months are counted from year 0: year 1445, month 12, plus 1 gives 17352, i.e.
                // year 1446, month 1.
                int total = fields[YEAR] * 12 + (fields[MONTH] - 1) + amount;
                // setDate clips the day, so 30 Muharram plus one month gives 29 Safar.
                setDate(Math.floorDiv(total, 12), Math.floorMod(total, 12) + 1, fields[DAY_OF_MONTH]);
                break;
            }
            case YEAR:
                // The day is clipped here too: 30 Dhu al-Hijjah of a leap year plus one year
                // becomes the 29th when the next year is not leap.
                setDate(fields[YEAR] + amount, fields[MONTH], fields[DAY_OF_MONTH]);
                break;
            default: {
                GregorianCalendar g = new GregorianCalendar(getTimeZone());
                g.setTimeInMillis(getTimeInMillis());
                g.add(field, amount);
                setTimeInMillis(g.getTimeInMillis());
            }
        }
    }

    /*Ajoute des jours civils en gardant l'heure*/
    private void addDays(long days) {
        GregorianCalendar g = new GregorianCalendar(getTimeZone());
        g.setTimeInMillis(getTimeInMillis());
        g.add(Calendar.DAY_OF_MONTH, (int) days);
        setTimeInMillis(g.getTimeInMillis());
    }

    /*Place la date hijri (jour limite a la longueur du mois), heure gardee*/
    private void setDate(int year, int month, int day) {
        // Clipping to the month length stops a month or year change from spilling into the next
        // month through the lenient computeTime.
        int max = monthLength(year, month);
        set(YEAR, year);
        set(MONTH, month);
        set(DAY_OF_MONTH, Math.min(day, max));
        // Recomputes the instant from the new date and refreshes every field; the clock fields
        // were untouched, so the time of day is kept.
        complete();
    }

    @Override
    public void roll(int field, boolean up) {
        roll(field, up ? 1 : -1);
    }

    @Override
    public void roll(int field, int amount) {
        complete();
        switch (field) {
            case DAY_OF_MONTH: {
                int max = monthLength(fields[YEAR], fields[MONTH]);
                // Wraps inside the month without changing month or year: day 30 of a 30-day month
                // rolled by 1 gives day 1.
                setDate(fields[YEAR], fields[MONTH], Math.floorMod(fields[DAY_OF_MONTH] - 1 + amount, max) + 1);
                break;
            }
            case MONTH:
                // Wraps the month inside the same year; setDate clips the day.
                setDate(fields[YEAR], Math.floorMod(fields[MONTH] - 1 + amount, 12) + 1, fields[DAY_OF_MONTH]);
                break;
            default:
                // Other fields are added, so they can carry into larger fields.
                add(field, amount);
        }
    }

    @Override
    public int getActualMaximum(int field) {
        complete();
        switch (field) {
            case DAY_OF_MONTH:
                return monthLength(fields[YEAR], fields[MONTH]);
            case DAY_OF_YEAR:
                return isLeapYear(fields[YEAR]) ? 355 : 354;
        }
        return getMaximum(field);
    }

    @Override
    public int getActualMinimum(int field) {
        return getMinimum(field);
    }

    /**
     * Indexed by the Calendar field constants, from ERA (0) to DST_OFFSET (16); MONTH runs 1..12,
     * not 0..11.
     */
    private static final int[] MIN = {0, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, -13 * 3600000, 0};
    private static final int[] GREATEST_MIN = MIN;
    private static final int[] LEAST_MAX = {1, 5000000, 12, 50, 5, 29, 354, 7, 5, 1, 11, 23, 59, 59, 999, 14 * 3600000, 3600000};
    /**
     * Differs from LEAST_MAX only for WEEK_OF_YEAR, DAY_OF_MONTH, DAY_OF_YEAR and DST_OFFSET.
     */
    private static final int[] MAX = {1, 5000000, 12, 51, 5, 30, 355, 7, 5, 1, 11, 23, 59, 59, 999, 14 * 3600000, 2 * 3600000};

    @Override
    public int getMinimum(int field) {
        return MIN[field];
    }

    @Override
    public int getMaximum(int field) {
        return MAX[field];
    }

    @Override
    public int getGreatestMinimum(int field) {
        return GREATEST_MIN[field];
    }

    @Override
    public int getLeastMaximum(int field) {
        return LEAST_MAX[field];
    }
    //endregion
}
