/*
 * Robolectric tests that pin the behaviour of AsLibGlobal's static helpers: resource lookup by
 * name or numeric id, sampled bitmap decoding, string and number checks, date parsing and
 * arithmetic, and distance on the globe. Most tests call the helpers directly with the Robolectric
 * application context. The share test instead starts the whole app through AppStartTest.StartApp
 * and reads the chooser intent it launches. The date test changes the JVM-wide default time zone
 * and puts it back in a finally block, so the change cannot leak into later tests.
 */
package com.valretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.navigation.NavigationView;
import com.valretec.Lib.AsLibGlobal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** AsLibGlobal: the rules its callers rely on. */
@RunWith(RobolectricTestRunner.class)
public class LibGlobalTest {

    @After
    public void CloseAppDialogs() {
        AppStartTest.CloseDialogs();
    }

    /** The drawer's share action takes its subject and chooser title from the pinned id 2131689528. */
    @Test
    public void ShareFromDrawerUsesPinnedString() throws Exception {
        MainActivity main = AppStartTest.StartApp();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // This fires the drawer's share item as if it were tapped. Idling the main looper then
        // runs any posted work, so the chooser intent has been started before the test reads it.
        nav.getMenu().performIdentifierAction(R.id.menu_main_share, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser; // skips what the start opened (e.g. a permission request)
        // Started intents are read in order. The loop throws away each one that is not a chooser
        // and stops at the first chooser, or at null when none are left; the next assertion turns
        // null into a failure.
        do chooser = shadowOf(main).getNextStartedActivity(); while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        assertNotNull(chooser);
        String title = main.getString(R.string.lib_share_app);
        // This is the same id that NameOrIdLookup passes as a decimal string, so a renumbered
        // resource table breaks both tests together.
        assertEquals(2131689528, R.string.lib_share_app);
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real send intent in EXTRA_INTENT, and that intent's subject must
        // equal the chooser's title.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void NameOrIdLookup() {
        Context ctx = RuntimeEnvironment.getApplication();
        // getR_string resolves a resource name, and also the decimal text of a resource id, to the
        // same string.
        assertEquals(ctx.getString(R.string.lib_share_app), AsLibGlobal.getR_string(ctx, "lib_share_app"));
        assertEquals(ctx.getString(R.string.lib_share_app), AsLibGlobal.getR_string(ctx, "2131689528"));
        assertEquals(ctx.getString(R.string.admob_id), AsLibGlobal.getR_string(ctx, "admob_id"));
        assertEquals(R.drawable.icon_correctly, AsLibGlobal.getR_drawable(ctx, "icon_correctly"));
        // An unknown name gives 0 unless a fallback is passed. A null name gives the fallback
        // instead of throwing.
        assertEquals(0, AsLibGlobal.getR_drawable(ctx, "no_such_drawable_xyz"));
        assertEquals(-1, AsLibGlobal.getR_drawable(ctx, "no_such_drawable_xyz", -1));
        assertEquals(-1, AsLibGlobal.getR_drawable(ctx, null, -1));
        // A 96 px image asked for at 20 px is decoded at a quarter size; id 0 gives no bitmap and no crash.
        Bitmap bmp = AsLibGlobal.decodeSampledBitmapFromResource(ctx.getResources(), R.drawable.icon_correctly, 20, 20);
        assertNotNull(bmp);
        // Only power-of-two reductions appear. A 20 px request gives 24 (a quarter), 40 gives 48
        // (a half), and 300 gives the full 96. In each case the width stays at or above the
        // request unless the image itself is smaller.
        assertEquals(24, bmp.getWidth());
        assertEquals(96, AsLibGlobal.decodeSampledBitmapFromResource(ctx.getResources(), R.drawable.icon_correctly, 300, 300).getWidth());
        assertEquals(48, AsLibGlobal.decodeSampledBitmapFromResource(ctx.getResources(), R.drawable.icon_correctly, 40, 40).getWidth());
        assertNull(AsLibGlobal.decodeSampledBitmapFromResource(ctx.getResources(), 0, 20, 20));
    }

    @Test
    public void Numbers() {
        // isNumeric accepts an optional sign followed by digits. A decimal point or a letter
        // fails, and Long.MAX_VALUE must still pass.
        assertFalse(AsLibGlobal.isNumeric(null));
        assertFalse(AsLibGlobal.isNumeric(""));
        assertFalse(AsLibGlobal.isNumeric("1.5"));
        assertFalse(AsLibGlobal.isNumeric("12a"));
        assertTrue(AsLibGlobal.isNumeric("-3"));
        assertTrue(AsLibGlobal.isNumeric("+3"));
        assertTrue(AsLibGlobal.isNumeric(String.valueOf(Long.MAX_VALUE)));
        assertTrue(AsLibGlobal.isBool("true"));
        // The word null is not a boolean. Only true is shown as accepted.
        assertFalse(AsLibGlobal.isBool("null"));
        assertTrue(AsLibGlobal.StringEmptyOrNull(null));
        assertTrue(AsLibGlobal.StringEmptyOrNull(""));
        // A single space counts as not empty, so no trimming happens.
        assertFalse(AsLibGlobal.StringEmptyOrNull(" "));
        // padLeft fills on the left up to the width. A longer string comes back untouched, not
        // cut.
        assertEquals("007", AsLibGlobal.padLeft("7", '0', 3));
        assertEquals("1234", AsLibGlobal.padLeft("1234", '0', 3));
        // LeftString keeps at most n characters, and a shorter string comes back whole.
        assertEquals("abc", AsLibGlobal.LeftString("abcdef", 3));
        assertEquals("ab", AsLibGlobal.LeftString("ab", 3));
        // Worked: 3725 s = 3600 (1 h) + 120 (2 min) + 5 s, with each field padded to two digits.
        assertEquals("01:02:05", AsLibGlobal.GetFormatTimerHH_MM_SS(3725));
        assertEquals("00:00:59", AsLibGlobal.GetFormatTimerHH_MM_SS(59));
        // The value is rounded, not truncated: 21.4271 becomes 21.43 at two decimals.
        assertEquals("21.43", AsLibGlobal.GetFormatNumericDecimal(21.4271f, 2));
        // Repeated draws check that both bounds are inclusive and never exceeded. They do not
        // prove that each end value is ever reached.
        for (int i = 0; i < 200; i++) {
            int r = AsLibGlobal.GetNumberRandom(3, 5);
            assertTrue(r >= 3 && r <= 5);
        }
        // Null and empty paths report false instead of throwing.
        assertFalse(AsLibGlobal.CheckIfExistFile(null));
        assertFalse(AsLibGlobal.CheckIfExistFile(""));
    }

    @Test
    @Config(qualifiers = "fr")
    public void Dates() {
        // The default zone is shared by the whole JVM, so it is saved here and restored in finally
        // even when an assertion fails.
        TimeZone saved = TimeZone.getDefault();
        try {
            // This zone puts the parsed day just before the spring clock change, which the day-add
            // checks below rely on.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
            Date d = AsLibGlobal.getDateObject("30-03-2024 10:00:00", "dd-MM-yyyy HH:mm:ss");
            assertNotNull(d);
            // Parsing is strict: day 31 in February returns null instead of rolling over into
            // March.
            assertNull(AsLibGlobal.getDateObject("31-02-2024 10:00:00", "dd-MM-yyyy HH:mm:ss"));
            // A string that lacks the date part does not match the pattern.
            assertFalse(AsLibGlobal.isDate("10:00", "dd-MM-yyyy HH:mm:ss"));
            assertTrue(AsLibGlobal.isDate("01-01-2024 00:00:00", "dd-MM-yyyy HH:mm:ss"));
            assertTrue(AsLibGlobal.isDate(d));
            assertFalse(AsLibGlobal.isDate((Date) null));
            // A day across the spring change of clock keeps the clock time (23 h of real time).
            Date next = AsLibGlobal.getDateAdd(d, "d", 1);
            // Adding 1 with unit "d" moves the calendar day and keeps 10:00 on the clock, so less
            // than 24 h actually pass.
            assertEquals("31-03-2024 10:00", AsLibGlobal.getDateFormat(next, "dd-MM-yyyy HH:mm"));
            // Worked: 23 × 3600 = 82800 s. The result is the second date minus the first, so
            // swapping the arguments flips the sign.
            assertEquals(23 * 3600, AsLibGlobal.getDifferenceSegonsByDates(d, next));
            assertEquals(-23 * 3600, AsLibGlobal.getDifferenceSegonsByDates(next, d));
            // A negative amount moves the date backwards.
            assertEquals("29-03-2024", AsLibGlobal.getDateFormat(AsLibGlobal.getDateAdd(d, "d", -1), "dd-MM-yyyy"));
            // Unit "sec" adds seconds, and 90 added reads back as exactly 90.
            assertEquals(90, AsLibGlobal.getDifferenceSegonsByDates(d, AsLibGlobal.getDateAdd(d, "sec", 90)));
            // Device locale (French here) against English.
            assertEquals(Locale.FRENCH.getLanguage(), AsLibGlobal.getLanguageDevice());
            // getDateFormat names the weekday in the locale set by the fr qualifier. The
            // _Locale_EN variant gives English even under that qualifier.
            assertEquals("samedi", AsLibGlobal.getDateFormat(d, "EEEE"));
            assertEquals("Saturday", AsLibGlobal.getDateFormat_Locale_EN(d, "EEEE"));
            // A null date formats to an empty string instead of throwing.
            assertEquals("", AsLibGlobal.getDateFormat(null, "EEEE"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void Distance() {
        // Paris to Mecca is about 4 500 km; a degree of latitude about 111 km.
        double km = AsLibGlobal.GetDistanceTwoPoint(48.8566, 2.3522, 21.4225, 39.8262, "K");
        // "K" gives kilometres. The message prints the actual distance if it falls outside the
        // wide ±50 km band.
        assertTrue(String.valueOf(km), km > 4450 && km < 4550);
        // Worked: one degree of arc on a sphere of about 6371 km is 6371 × π / 180 ≈ 111.2 km,
        // checked to within 0.5 km.
        assertEquals(111.2, AsLibGlobal.GetDistanceTwoPoint(0, 0, 1, 0, "K"), 0.5);
        // Identical points give a distance of zero.
        assertEquals(0.0, AsLibGlobal.GetDistanceTwoPoint(10, 10, 10, 10, "K"), 1e-6);
        assertEquals(Math.PI, AsLibGlobal.ConvertDegToRad(180), 1e-12);
        assertEquals(90.0, AsLibGlobal.ConvertRadToDeg(Math.PI / 2), 1e-12);
        // Latitude bounds are inclusive at ±90 and longitude bounds at ±180. Anything beyond them
        // is rejected.
        assertTrue(AsLibGlobal.isLatitudePostion(-90));
        assertFalse(AsLibGlobal.isLatitudePostion(90.5));
        assertTrue(AsLibGlobal.isLongitudPostion(180));
        assertFalse(AsLibGlobal.isLongitudPostion(-180.1));
    }
}
