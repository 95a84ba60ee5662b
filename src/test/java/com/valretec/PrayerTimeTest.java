/*
 * Robolectric tests of the prayer-time fragment, opened through MainActivity's drawer after a
 * position has been stored with AsPrayTimeSettings. Each HH:mm time on the screen is checked to
 * within one minute against times that Sun and Event compute in the test for the same date, place
 * and zone. setUp pins the JVM default zone to Africa/Cairo and resets a static AsCLT field by
 * reflection, and tearDown closes dialogs and restores the zone. The three tests cover the
 * countdown and the day arrows, settings changed in the FrgSettings activity before the screen
 * comes back, and a launch with no stored position.
 */
package com.valretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.valretec.Fragment.PrayerTime.FrgPrayerTime;
import com.valretec.Fragment.PrayerTime.FrgSettings;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayTimeSettings;
import com.valretec.Fragment.PrayerTime.SearchLocalisation.FrgSearchLocalisation;
import com.valretec.Lib.AsCLT;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The prayer-time screen: times of a saved position against an independent solar computation, day arrows, settings, no position. */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimeTest {
    /**
     * The same pair feeds SaveCairo and every Expected call, so the stored position and the
     * computed times always describe one place.
     */
    static final double LAT = 30.0444, LNG = 31.2357; // Cairo (summer time since 2023)
    /**
     * The order is Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha, matching the array from Expected;
     * AssertTimes and the countdown loop index both by the same i.
     */
    static final int[] TIME_IDS = {R.id.frgprayertime_fajr_time, R.id.frgprayertime_sunrise_time, R.id.frgprayertime_dhuhr_time,
            R.id.frgprayertime_asr_time, R.id.frgprayertime_maghrib_time, R.id.frgprayertime_isha_time};
    /**
     * TimeZone.setDefault changes the whole JVM, so the zone in force before the test is kept here
     * and put back in tearDown.
     */
    private TimeZone savedZone;
    private Application app;

    //region independent solar computation (NOAA / Meeus series, not the app's formulas)
    static double[] Sun(double jd) {
        // Returns the sun's declination in radians and the equation of time in minutes for Julian
        // day jd; T counts Julian centuries of 36525 days from day 2451545.
        double T = (jd - 2451545) / 36525, r = Math.PI / 180;
        // L0 is reduced modulo 360 but M is not; M only reaches sines, so its size makes no
        // difference.
        double L0 = (280.46646 + T * (36000.76983 + T * 0.0003032)) % 360, M = 357.52911 + T * (35999.05029 - 0.0001537 * T);
        double e = 0.016708634 - T * (0.000042037 + 0.0000001267 * T);
        double C = Math.sin(M * r) * (1.914602 - T * (0.004817 + 0.000014 * T)) + Math.sin(2 * M * r) * (0.019993 - 0.000101 * T) + Math.sin(3 * M * r) * 0.000289;
        double om = 125.04 - 1934.136 * T, lam = L0 + C - 0.00569 - 0.00478 * Math.sin(om * r);
        // eps is the obliquity in degrees, with a small correction driven by om.
        double eps = 23 + (26 + (21.448 - T * (46.815 + T * (0.00059 - T * 0.001813))) / 60) / 60 + 0.00256 * Math.cos(om * r);
        double y = Math.pow(Math.tan(eps * r / 2), 2);
        // The bracket is in radians; 4 / r turns it into degrees and then into minutes at four
        // minutes per degree.
        double eqMin = 4 / r * (y * Math.sin(2 * L0 * r) - 2 * e * Math.sin(M * r) + 4 * e * y * Math.sin(M * r) * Math.cos(2 * L0 * r)
                - 0.5 * y * y * Math.sin(4 * L0 * r) - 1.25 * e * e * Math.sin(2 * M * r));
        // Event reads index 0 as declination and index 1 as the equation of time.
        return new double[]{Math.asin(Math.sin(eps * r) * Math.sin(lam * r)), eqMin};
    }

    /** Minutes after local midnight when the sun is at altitude alt (side -1 morning, 1 evening, 0 noon); asrFactor > 0 gives Asr. */
    static double Event(LocalDate d, double lat, double lng, double zone, double alt, int side, int asrFactor) {
        // jd0 is the Julian day at 0h UT of d; t is the first guess in local hours: 6 for side -1,
        // 12 for side 0, 18 for side 1.
        double jd0 = d.toEpochDay() + 2440587.5, t = 12 + side * 6;
        // Each pass takes the sun at the previous estimate, shifted to UT by subtracting zone, and
        // turns it into a better estimate.
        for (int i = 0; i < 4; i++) {
            double[] s = Sun(jd0 + (t - zone) / 24);
            // Local noon in minutes: 720 minus 4 per degree of east longitude, minus the equation
            // of time, plus the zone; for lng 31.2357, zone 3 and an eqMin of 0 this is 720 -
            // 124.94 + 180 = 775.06, about 12:55.
            double noon = 720 - 4 * lng - s[1] + zone * 60, p = Math.toRadians(lat), a = Math.toRadians(alt);
            // For Asr the target altitude comes from the shadow rule atan(1 / (k + tan|lat -
            // dec|)); k = 1 or 2 as passed by Expected.
            if (asrFactor > 0) a = Math.atan(1 / (asrFactor + Math.tan(Math.abs(p - s[0]))));
            // c is the cosine of the hour angle; if the sun never reaches the altitude, |c| > 1
            // and acos gives NaN, which makes the one-minute check in AssertTimes fail.
            double c = (Math.sin(a) - Math.sin(p) * Math.sin(s[0])) / (Math.cos(p) * Math.cos(s[0]));
            // The hour angle in degrees times 4 gives minutes, added to noon in the evening and
            // subtracted in the morning; side 0 leaves noon alone.
            t = (noon + side * 4 * Math.toDegrees(Math.acos(c))) / 60;
        }
        // t is in hours after the loop, so the result is minutes after local midnight.
        return t * 60;
    }

    /** Zone offset (hours, summer time included) of the default zone at noon of d. */
    static double Zone(LocalDate d) {
        // Offset in milliseconds at local noon, divided into hours; a day under summer time gives
        // one hour more than a day outside it.
        return TimeZone.getDefault().getOffset(d.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()) / 3600000.0;
    }

    /** Fajr, Sunrise, Dhuhr, Asr, Maghrib (= sunset), Isha in minutes. */
    static double[] Expected(LocalDate d, double lat, double lng, double fajr, double isha, int asr) {
        // One offset, taken at noon, serves all six events of the day.
        double z = Zone(d);
        // Fajr and Isha pass minus their angle because the sun is below the horizon then; Dhuhr's
        // altitude is unused since side 0 drops the hour angle.
        return new double[]{Event(d, lat, lng, z, -fajr, -1, 0), Event(d, lat, lng, z, -0.833, -1, 0), Event(d, lat, lng, z, 0, 0, 0),
                Event(d, lat, lng, z, 0, 1, asr), Event(d, lat, lng, z, -0.833, 1, 0), Event(d, lat, lng, z, -isha, 1, 0)};
    }

    static int Minutes(String hhmm) {
        // The pattern rejects the "--:--" shown when there is no position, so this helper only
        // fits screens that show times; "05:07" gives 307.
        assertTrue("not HH:mm: " + hhmm, hhmm.matches("\\d\\d:\\d\\d"));
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }
    //endregion

    @Before
    public void setUp() throws Exception {
        savedZone = TimeZone.getDefault();
        // Expected and DateLabel read the default zone, so it must match the zone the screen
        // computes in.
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Cairo"));
        app = RuntimeEnvironment.getApplication();
        // The static field is set to null before every test so a value left by an earlier test
        // does not carry into this one.
        java.lang.reflect.Field f = AsCLT.class.getDeclaredField("dialog_Not_Localisation");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() {
        // Dialogs are closed first, then the zone is restored for the tests that follow.
        AppStartTest.CloseDialogs();
        TimeZone.setDefault(savedZone);
    }

    private void Idle() {
        // Runs the tasks queued on the main looper, such as the posted fragment transaction and
        // view updates, before views are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void SaveCairo() {
        Location loc = new Location("gps");
        loc.setLatitude(LAT);
        loc.setLongitude(LNG);
        // The position goes through the app's own settings class, so it must be saved before
        // OpenScreen for the fragment to load it.
        new AsPrayTimeSettings(app).SetNewLastPosition(loc);
    }

    /** Opens the screen through MainActivity's drawer. */
    private FrgPrayerTime OpenScreen(ActivityController<MainActivity> c) {
        // setup() drives the activity through create, start and resume.
        MainActivity main = c.setup().get();
        Idle();
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.menu_main_timeprayer));
        Idle();
        // Throws ClassCastException if anything but the prayer-time fragment sits in the content
        // frame.
        return (FrgPrayerTime) main.getSupportFragmentManager().findFragmentById(R.id.appbar_content_frame);
    }

    private String Text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void AssertTimes(View v, LocalDate d, double fajr, double isha, int asr, int fajrTune) {
        double[] exp = Expected(d, LAT, LNG, fajr, isha, asr);
        // The Fajr tuning in minutes shifts only the Fajr time; a tune of 1 moves an expected 4:10
        // to 4:11.
        exp[0] += fajrTune;
        for (int i = 0; i < 6; i++) {
            int shown = Minutes(Text(v, TIME_IDS[i]));
            // Shown minutes are whole, so a computed 775.4 passes with 775 or 776 on screen, but
            // not with 777.
            assertTrue(d + " time " + i + " shown " + Text(v, TIME_IDS[i]) + " expected " + exp[i] / 60, Math.abs(shown - exp[i]) <= 1.0);
        }
    }

    private String DateLabel(LocalDate d) {
        // Noon keeps the formatted day the same as d under any zone.
        Date date = Date.from(d.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant());
        // The format uses the device locale, so the label matches in any language the screen
        // shows.
        return new SimpleDateFormat("EEEE dd MMMM yyyy", Locale.getDefault()).format(date);
    }

    @Test
    public void showsTheDayTimesOfThePosition_countdown_andArrowsChangeTheDay() throws Exception {
        SaveCairo();
        FrgPrayerTime frg = OpenScreen(Robolectric.buildActivity(MainActivity.class));
        View v = frg.getView();
        LocalDate today = LocalDate.now();
        // Arguments are the Fajr angle, Isha angle, Asr factor and Fajr tuning.
        AssertTimes(v, today, 18, 17, 1, 0); // MWL by default
        assertEquals(DateLabel(today), Text(v, R.id.frgprayertime_date_general));
        // The Hijri label is a one- or two-digit day, a month name without digits and a year from
        // 1400 to 1499.
        assertTrue(Text(v, R.id.frgprayertime_date_muslim).matches("\\d{1,2} \\D+ 14\\d\\d"));

        // next prayer: the first shown time still to come today, else tomorrow's Fajr
        long now = System.currentTimeMillis();
        String[] names = {app.getString(R.string.lib_fajr), app.getString(R.string.lib_sunrise), app.getString(R.string.lib_dhuhr),
                app.getString(R.string.lib_asr), app.getString(R.string.lib_maghrib), app.getString(R.string.lib_isha)};
        long next = -1;
        String nextName = names[0];
        for (int i = 0; i < 6 && next < 0; i++) {
            // Today's local midnight plus the shown minutes gives the instant of each time.
            long t = today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() + Minutes(Text(v, TIME_IDS[i])) * 60000L;
            // The loop stops at the first time later than now, so nextName stays on Fajr only when
            // a later one is found at Fajr or none is found.
            if (t > now) { next = t; nextName = names[i]; }
        }
        // Five seconds covers the gap between now and the timer's own reading after the sleep.
        long tolerance = 5;
        if (next < 0) {
            tolerance = 65; // tomorrow's Fajr as computed here, not read from the screen
            // Tomorrow's Fajr in milliseconds after tomorrow's midnight, rounded to the nearest
            // millisecond.
            next = today.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
                    + Math.round(Expected(today.plusDays(1), LAT, LNG, 18, 17, 1)[0] * 60000L);
        }
        assertEquals(nextName, Text(v, R.id.frgprayertime_nextprayer_type));
        // The pause lets real time pass so the timer has a tick to run when the looper is idled.
        Thread.sleep(600);
        Idle();
        String timer = Text(v, R.id.frgprayertime_nextprayer_timer);
        assertTrue(timer, timer.matches("\\d\\d:\\d\\d:\\d\\d"));
        // "01:02:03" gives 3600 + 120 + 3 = 3723 seconds.
        long shownSec = Long.parseLong(timer.substring(0, 2)) * 3600 + Long.parseLong(timer.substring(3, 5)) * 60 + Long.parseLong(timer.substring(6));
        assertTrue(timer + " vs " + (next - now) / 1000, Math.abs(shownSec - (next - now) / 1000) <= tolerance);

        // One right arrow moves to tomorrow; the two lefts after it go to yesterday.
        v.findViewById(R.id.frgprayertime_date_general_right).performClick();
        assertEquals(DateLabel(today.plusDays(1)), Text(v, R.id.frgprayertime_date_general));
        AssertTimes(v, today.plusDays(1), 18, 17, 1, 0);
        v.findViewById(R.id.frgprayertime_date_general_left).performClick();
        v.findViewById(R.id.frgprayertime_date_general_left).performClick();
        assertEquals(DateLabel(today.minusDays(1)), Text(v, R.id.frgprayertime_date_general));
        AssertTimes(v, today.minusDays(1), 18, 17, 1, 0);
        // The timer is stopped so it does not keep posting after the test ends.
        frg.SetTimer_NextPrayer_Stop();
    }

    @Test
    public void settingsMethodAndFajrTuningShowOnTheScreen() {
        SaveCairo();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        FrgPrayerTime frg = OpenScreen(c);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        frg.onOptionsItemSelected(new RoboMenuItem(R.id.menu_prayertime_settings));
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(FrgSettings.class.getName(), i.getComponent().getClassName());
        // The main activity is paused and stopped, as it would be behind the settings activity.
        c.pause().stop();

        ActivityController<FrgSettings> s = Robolectric.buildActivity(FrgSettings.class, i).setup();
        PreferenceScreen ps = s.get().getPreferenceScreen();
        ListPreference method = (ListPreference) ps.findPreference("settings_calcule_method");
        // The change listener is called directly; returning true means the value is accepted, and
        // "5" is also the index of the summary checked next.
        assertTrue(method.getOnPreferenceChangeListener().onPreferenceChange(method, "5")); // Egypt: Fajr 19.5, Isha 17.5
        assertEquals(app.getResources().getStringArray(R.array.listArrayLib_calcule_methods)[5], method.getSummary());
        ListPreference asr = (ListPreference) ps.findPreference("settings_juristic_methods");
        assertTrue(asr.getOnPreferenceChangeListener().onPreferenceChange(asr, "1")); // Hanafi
        Preference tuning = ps.findPreference("settings_tuning_offsets");
        tuning.getOnPreferenceClickListener().onPreferenceClick(tuning);
        Dialog d = ShadowDialog.getLatestDialog();
        // One tap on the right arrow raises Fajr tuning from 0 to 1 minute.
        d.findViewById(R.id.dialogsettingstuningoffsets_fajr_imgright).performClick();
        assertEquals("1 " + app.getString(R.string.lib_min), ((TextView) d.findViewById(R.id.dialogsettingstuningoffsets_fajr_txt)).getText().toString());
        d.findViewById(R.id.dialogsettingstuningoffsets_img_close).performClick();
        s.pause().stop().destroy();

        // Restarting and resuming the main activity makes the fragment show times from the new
        // settings: Fajr 19.5, Isha 17.5, Asr factor 2, Fajr tuning 1.
        c.restart().resume();
        Idle();
        AssertTimes(frg.getView(), LocalDate.now(), 19.5, 17.5, 2, 1);
        frg.SetTimer_NextPrayer_Stop();
    }

    @Test
    public void noPositionShowsDashesAndTheLocationDialogs() {
        FrgPrayerTime frg = OpenScreen(Robolectric.buildActivity(MainActivity.class));
        // With no stored position every slot shows dashes instead of a time.
        for (int id : TIME_IDS)
            assertEquals("--:--", Text(frg.getView(), id));
        // The latest dialog is the error that no position is known.
        Dialog err = ShadowDialog.getLatestDialog();
        assertNotNull(err);
        assertTrue(err.isShowing());
        assertEquals(app.getString(R.string.lib_error_not_current_positions),
                ((TextView) err.findViewById(R.id.dialogerrornotnotif_txt_general)).getText().toString());

        while (shadowOf(app).getNextStartedActivity() != null) ;
        frg.onOptionsItemSelected(new RoboMenuItem(R.id.menu_prayertime_location));
        Dialog loc = ShadowDialog.getLatestDialog();
        // The location menu opens a second, different dialog.
        assertTrue(loc != err && loc.isShowing());
        loc.findViewById(R.id.dialogprayertimelocation_btn_manual).performClick();
        assertEquals(FrgSearchLocalisation.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Choosing manual search also dismisses the location dialog.
        assertTrue(!loc.isShowing());
    }
}
