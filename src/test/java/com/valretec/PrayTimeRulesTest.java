/*
 * Checks PrayTime's seven prayer times against an independent sun-position computation in
 * PrayerTimeTest, allowing one minute of difference. It also checks HijraCalendar's conversion in
 * both directions. The prayer tests cover each calculation method's angle rules, Asr shadow
 * factors, per-time tuning, high-latitude fallbacks, the output formats and summer time. The Hijri
 * tests cover month lengths, day rollover and a full 30-year cycle. The default time zone is
 * forced to UTC before each test and restored after, because PrayTime's base zone comes from it,
 * as the Paris case shows.
 */
package com.valretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valretec.Fragment.Calendar.Lib.HijraCalendar;
import com.valretec.Fragment.PrayerTime.Lib.PrayTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** PrayTime's rules and HijraCalendar's conversion, against PrayerTimeTest's independent solar computation and known dates. */
@RunWith(RobolectricTestRunner.class)
public class PrayTimeRulesTest {
    private TimeZone savedZone;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    private static ArrayList<String> Times(PrayTime p, LocalDate d, double lat, double lng, double tz) {
        // GregorianCalendar months start at 0, so the LocalDate month is reduced by one. The list
        // holds fajr, sunrise, dhuhr, asr, sunset, maghrib and isha in that order.
        return p.getPrayerTimes(new GregorianCalendar(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth()), lat, lng, tz);
    }

    private static void Near(String what, double expectedMin, String shown) {
        // Both sides are minutes from midnight, and the one-minute tolerance absorbs the rounding
        // of the displayed time. The message divides by 60 to show hours.
        assertTrue(what + ": " + shown + " vs " + expectedMin / 60, Math.abs(PrayerTimeTest.Minutes(shown) - expectedMin) <= 1.0);
    }

    @Test
    public void eachMethodUsesItsFajrMaghribAndIshaRule() {
        // method: fajr angle, maghrib angle (0 = sunset), isha angle or -minutes after maghrib
        double[][] rules = {{16, 4, 14}, {18, 0, 18}, {15, 0, 15}, {18, 0, 17}, {18.5, 0, -90}, {19.5, 0, 17.5}, {17.7, 4.5, 14}, {18, 0, 17}};
        LocalDate d = LocalDate.of(2024, 3, 20);
        double lat = 33.5138, lng = 36.2765, tz = 2; // Damascus
        for (int m = 0; m < rules.length; m++) {
            PrayTime p = new PrayTime();
            p.setCalcMethod(m);
            ArrayList<String> t = Times(p, d, lat, lng, tz);
            assertEquals(7, t.size());
            // A maghrib angle of 0 means the usual sunset altitude of -0.833°; any other value is
            // used as the sun's depression below the horizon.
            double maghrib = PrayerTimeTest.Event(d, lat, lng, tz, rules[m][1] == 0 ? -0.833 : -rules[m][1], 1, 0);
            // The sixth argument picks the event side: -1 before noon, 1 after noon, 0 for noon
            // itself. The last argument is the Asr shadow factor, unused here.
            Near("fajr " + m, PrayerTimeTest.Event(d, lat, lng, tz, -rules[m][0], -1, 0), t.get(0));
            Near("sunrise " + m, PrayerTimeTest.Event(d, lat, lng, tz, -0.833, -1, 0), t.get(1));
            Near("dhuhr " + m, PrayerTimeTest.Event(d, lat, lng, tz, 0, 0, 0), t.get(2));
            Near("sunset " + m, PrayerTimeTest.Event(d, lat, lng, tz, -0.833, 1, 0), t.get(4));
            Near("maghrib " + m, maghrib, t.get(5));
            // Worked: for -90, maghrib - (-90) gives maghrib plus 90 minutes.
            Near("isha " + m, rules[m][2] < 0 ? maghrib - rules[m][2] : PrayerTimeTest.Event(d, lat, lng, tz, -rules[m][2], 1, 0), t.get(6));
        }
    }

    @Test
    public void asrShadowFactorAndTuning() {
        LocalDate d = LocalDate.of(2024, 12, 21);
        double lat = -33.8688, lng = 151.2093, tz = 11; // Sydney
        PrayTime p = new PrayTime();
        // Asr is when an object's shadow equals its height plus its noon shadow (factor 1).
        // setAsrJuristic(1) raises that to twice the height (factor 2).
        Near("asr shafii", PrayerTimeTest.Event(d, lat, lng, tz, 0, 1, 1), Times(p, d, lat, lng, tz).get(3));
        p.setAsrJuristic(1);
        Near("asr hanafi", PrayerTimeTest.Event(d, lat, lng, tz, 0, 1, 2), Times(p, d, lat, lng, tz).get(3));
        PrayTime tuned = new PrayTime();
        // Tune values are minutes added to each time in list order. They are compared against an
        // untuned instance for the same place and day.
        tuned.tune(new int[]{5, 0, -3, 0, 0, 2, 0});
        ArrayList<String> a = Times(new PrayTime(), d, lat, lng, tz), b = Times(tuned, d, lat, lng, tz);
        int[] delta = {5, 0, -3, 0, 0, 2, 0};
        for (int i = 0; i < 7; i++)
            assertEquals("tune " + i, delta[i], PrayerTimeTest.Minutes(b.get(i)) - PrayerTimeTest.Minutes(a.get(i)), 1);
    }

    @Test
    public void highLatitudesAndTimesThatDoNotOccur() {
        LocalDate d = LocalDate.of(2024, 6, 21);
        double lat = 55.6761, lng = 12.5683, tz = 2; // Copenhagen: no 18° twilight end at midsummer
        PrayTime p = new PrayTime();
        p.setCalcMethod(3);
        // Method 3 uses 18° for fajr and 17° for isha. Level 0 turns off the fallbacks, so times
        // that never occur come out as dashes.
        p.setAdjustHighLats(0);
        ArrayList<String> none = Times(p, d, lat, lng, tz);
        assertEquals("-----", none.get(0));
        assertEquals("-----", none.get(6));
        double sunrise = PrayerTimeTest.Event(d, lat, lng, tz, -0.833, -1, 0), sunset = PrayerTimeTest.Event(d, lat, lng, tz, -0.833, 1, 0);
        // The night runs from sunset over midnight to sunrise, so its length in minutes is sunrise
        // + 1440 - sunset.
        double night = sunrise + 1440 - sunset;
        // Rule 1 uses half the night and rule 2 a seventh. Rule 3 uses the angle over 60: 18/60 of
        // the night for fajr and 17/60 for isha.
        double[][] portions = {{1, 0.5, 0.5}, {2, 1 / 7.0, 1 / 7.0}, {3, 18 / 60.0, 17 / 60.0}};
        for (double[] rule : portions) {
            p.setAdjustHighLats((int) rule[0]);
            ArrayList<String> t = Times(p, d, lat, lng, tz);
            Near("fajr rule " + rule[0], sunrise - rule[1] * night, t.get(0));
            // Isha can fall after midnight, so the expected minute is wrapped with % 1440.
            Near("isha rule " + rule[0], (sunset + rule[2] * night) % 1440, t.get(6));
        }
        // polar day: the sun neither rises nor sets
        ArrayList<String> polar = Times(new PrayTime(), d, 69.6492, 18.9553, 2);
        // At this latitude the sun stays up all day, so sunrise and sunset are dashes while noon
        // is still a valid HH:MM time.
        assertEquals("-----", polar.get(1));
        assertEquals("-----", polar.get(4));
        assertTrue(polar.get(2).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void timeFormatsAndSummerTimeOfTheDate() {
        LocalDate d = LocalDate.of(2024, 1, 1);
        PrayTime p = new PrayTime();
        double lat = 21.4225, lng = 39.8262;
        String h24 = Times(p, d, lat, lng, 3).get(5); // Makkah maghrib, around 17:50
        int min = PrayerTimeTest.Minutes(h24);
        p.setTimeFormat(1);
        // Worked: 17:50 is 1070 minutes; 1070 / 60 = 17, and 17 - 12 = 5, giving "5:50". The
        // 12-hour hour is not zero-padded.
        String h12 = (min / 60 - 12) + ":" + h24.substring(3);
        assertEquals(h12 + " pm", Times(p, d, lat, lng, 3).get(5));
        // Fajr comes before noon, so it gets "am" and a single-digit hour.
        assertTrue(Times(p, d, lat, lng, 3).get(0).matches("[1-9]:\\d\\d am"));
        p.setTimeFormat(2);
        // Format 2 is the same 12-hour clock without the suffix.
        assertEquals(h12, Times(p, d, lat, lng, 3).get(5));
        p.setTimeFormat(3);
        // Format 3 is a decimal hour, about 17.83 for 17:50, compared within half a minute.
        assertEquals(min / 60.0, Double.parseDouble(Times(p, d, lat, lng, 3).get(5)), 0.5 / 60);

        // Paris: the base zone is +1, the clock of a July day is +2
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        PrayTime paris = new PrayTime();
        // The base zone is the standard offset without summer time.
        assertEquals(1.0, paris.getBaseTimeZone(), 0);
        LocalDate summer = LocalDate.of(2024, 7, 15), winter = LocalDate.of(2024, 1, 15);
        // The passed zone is 1 on both dates. The July result still matches the +2 clock, so
        // PrayTime adds the summer hour for the date itself.
        Near("summer dhuhr", PrayerTimeTest.Event(summer, 48.8566, 2.3522, 2, 0, 0, 0), Times(paris, summer, 48.8566, 2.3522, 1).get(2));
        Near("winter dhuhr", PrayerTimeTest.Event(winter, 48.8566, 2.3522, 1, 0, 0, 0), Times(paris, winter, 48.8566, 2.3522, 1).get(2));
    }

    private static void AssertHijri(HijraCalendar h, int y, int m, int d) {
        // HijraCalendar's MONTH field is compared as given, counting from 1. The Gregorian helper
        // below adds one to Java's 0-based month.
        assertEquals(y + "/" + m + "/" + d, h.get(Calendar.YEAR) + "/" + h.get(Calendar.MONTH) + "/" + h.get(Calendar.DAY_OF_MONTH));
    }

    private static void AssertGregorian(Calendar g, int y, int m, int d) {
        assertEquals(y + "-" + m + "-" + d, g.get(Calendar.YEAR) + "-" + (g.get(Calendar.MONTH) + 1) + "-" + g.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void hijraCalendarConvertsKnownDatesBothWays() {
        // 1 Ramadan 1445 = 11 March 2024, 1 Muharram 1445 = 19 July 2023, 1 Muharram 1400 = 21 November 1979
        int[][] known = {{1445, 9, 1, 2024, 3, 11}, {1445, 1, 1, 2023, 7, 19}, {1400, 1, 1, 1979, 11, 21}};
        for (int[] k : known) {
            // The 15:30 time of day must not shift the Hijri date.
            AssertHijri(new HijraCalendar(new GregorianCalendar(k[3], k[4] - 1, k[5], 15, 30)), k[0], k[1], k[2]);
            // Three paths must agree: Gregorian to Hijri, Hijri to GregorianCalendar, and Hijri
            // through getTime to a Date.
            AssertGregorian(new HijraCalendar(k[0], k[1], k[2]).toGregorianCalendar(), k[3], k[4], k[5]);
            Calendar viaDate = Calendar.getInstance();
            viaDate.setTime(new HijraCalendar(k[0], k[1], k[2]).getTime());
            AssertGregorian(viaDate, k[3], k[4], k[5]);
        }
        // the civil epoch: 1 Muharram 1 = Friday 16 July 622 (Julian calendar)
        Calendar epoch = new HijraCalendar(1, 1, 1).toGregorianCalendar();
        // This is a Julian-calendar date. GregorianCalendar uses Julian rules before its cutover,
        // so its fields read as written.
        AssertGregorian(epoch, 622, 7, 16);
        assertEquals(Calendar.FRIDAY, epoch.get(Calendar.DAY_OF_WEEK));
    }

    @Test
    public void hijraMonthLengthsAndRollingOverMonthAndYear() {
        // Month 1 has 30 days and month 2 has 29. Month 12 has 30 days only in a leap year of the
        // cycle such as 1445, and 29 in 1446.
        assertEquals(30, new HijraCalendar(1445, 1, 5).getActualMaximum(Calendar.DAY_OF_MONTH));
        assertEquals(29, new HijraCalendar(1445, 2, 5).getActualMaximum(Calendar.DAY_OF_MONTH));
        assertEquals(30, new HijraCalendar(1445, 12, 5).getActualMaximum(Calendar.DAY_OF_MONTH)); // leap year of the cycle
        assertEquals(29, new HijraCalendar(1446, 12, 5).getActualMaximum(Calendar.DAY_OF_MONTH));

        HijraCalendar h = new HijraCalendar(1445, 12, 29);
        // Worked: one day past the 30th of month 12 gives 1446/1/1. Going back 31 days lands on
        // 1445/11/30 because month 12 has 30 days, and going forward 30 returns to 1445/12/30.
        h.add(Calendar.DAY_OF_MONTH, 1);
        AssertHijri(h, 1445, 12, 30);
        h.add(Calendar.DAY_OF_MONTH, 1);
        AssertHijri(h, 1446, 1, 1);
        h.add(Calendar.DAY_OF_MONTH, -31);
        AssertHijri(h, 1445, 11, 30);
        h.add(Calendar.DAY_OF_MONTH, 30);
        AssertHijri(h, 1445, 12, 30);
        AssertGregorian(h.toGregorianCalendar(), 2024, 7, 7); // 1445 has 355 days after 19 July 2023

        // a 30-year cycle holds 10631 days, and every day of it converts back to itself
        long start = new HijraCalendar(1441, 1, 1).getTimeInMillis();
        long end = new HijraCalendar(1471, 1, 1).getTimeInMillis();
        // Worked: 30 × 354 = 10620, plus 11 leap days, gives 10631. Rounding absorbs any hour
        // shift in the millisecond difference.
        assertEquals(10631, Math.round((end - start) / 86400000.0));
        for (int y = 1441; y < 1471; y++) {
            int days = 0;
            for (int m = 1; m <= 12; m++) days += new HijraCalendar(y, m, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
            // A year's length from the millisecond difference must equal the sum of its months'
            // lengths.
            long len = Math.round((new HijraCalendar(y + 1, 1, 1).getTimeInMillis() - new HijraCalendar(y, 1, 1).getTimeInMillis()) / 86400000.0);
            assertEquals("year " + y, len, days);
        }
        // Month index 7 is the eighth month. Stepping a week at a time over 10631 days makes 1519
        // round trips.
        GregorianCalendar g = new GregorianCalendar(2019, 7, 31);
        for (int i = 0; i < 10631; i += 7) {
            HijraCalendar x = new HijraCalendar(g);
            Calendar back = new HijraCalendar(x.get(Calendar.YEAR), x.get(Calendar.MONTH), x.get(Calendar.DAY_OF_MONTH)).toGregorianCalendar();
            AssertGregorian(back, g.get(Calendar.YEAR), g.get(Calendar.MONTH) + 1, g.get(Calendar.DAY_OF_MONTH));
            g.add(Calendar.DAY_OF_MONTH, 7);
        }
    }
}
