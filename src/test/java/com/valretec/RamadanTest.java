/*
 * Drives the Ramadan screen and the special-days calendar under Robolectric and checks what they
 * show against values the test computes itself. Each test saves settings through Settings: a Paris
 * favourite position, a time format, and a manual day calibration chosen so that a given Gregorian
 * day falls on a given Hijri date. It then starts the main activity, waits until no dialog is
 * showing, and reads views by id. Expected values come from the same library classes the screens
 * use: prayer times, knowledge items and Hijri month lengths. The screen is therefore compared
 * with those computations, not with fixed strings.
 */
package com.valretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.valretec.Fragment.Calendar.FrgDaySpecialMuslim;
import com.valretec.Fragment.Calendar.Lib.HijraCalendar;
import com.valretec.Fragment.DownloadFile.Document;
import com.valretec.Fragment.DownloadFile.DownloadFile;
import com.valretec.Fragment.DownloadFile.LstDocuments;
import com.valretec.Fragment.Knowledge.Lib.AsKnowledgeSettings;
import com.valretec.Fragment.Knowledge.Lib.Tutorial;
import com.valretec.Fragment.Knowledge.Lib.TutorialItem;
import com.valretec.Fragment.PrayerTime.FrgExport;
import com.valretec.Fragment.PrayerTime.FrgSettings;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayTimeSettings;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayerTime;
import com.valretec.Fragment.PrayerTime.Lib.ObjectPrayerTime;
import com.valretec.Fragment.PrayerTime.SearchLocalisation.AsLocationPosition;
import com.valretec.Fragment.Quran.FrgQuranDetall;
import com.valretec.Fragment.Quran.Lib.QuranDetall;
import com.valretec.Fragment.Quran.Lib.Verse;
import com.valretec.Fragment.Ramadan.FrgRamadan;
import com.valretec.Lib.AsCLT;
import com.valretec.Lib.AsLibGlobal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The Ramadan screen and the special-days calendar, with "today" placed in the Hijri year by the day calibration. */
@RunWith(RobolectricTestRunner.class)
public class RamadanTest {

    /**
     * Runs after every test, so no dialog opened by one test is still showing when the next test
     * polls for loaded screens.
     */
    @After
    public void CloseAppDialogs() {
        AppStartTest.CloseDialogs();
    }

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    /** Saves a location, a time format and the manual day calibration that makes the given day the Hijri day hMonth/hDay. */
    private void Settings(Date day, int hMonth, int hDay, int timeFormat) {
        // Converts the day with no calibration, to find which Hijri date it falls on before any
        // shift.
        HijraCalendar plain = new HijraCalendar(Calendar.getInstance());
        plain.setTime(day);
        int year = plain.get(Calendar.YEAR);
        // The shift is the gap in Julian day numbers between the wanted Hijri date and the plain
        // one, both taken in the plain Hijri year. Months are 1-based here (9 is Ramadan). If the
        // plain date is 16 Ramadan and 18 Ramadan is wanted, the shift is +2.
        long shift = HijraCalendar.toJulianDayNumber(year, hMonth, hDay)
                - HijraCalendar.toJulianDayNumber(year, plain.get(Calendar.MONTH), plain.get(Calendar.DAY_OF_MONTH));
        AsPrayTimeSettings settings = new AsPrayTimeSettings(app);
        settings.setFavoritPosition(new AsLocationPosition(AsLocationPosition.TypePositions.GOD, "Paris", 48.8566, 2.3522));
        settings.setTime_formats(timeFormat);
        // Automatic calibration is off so that the manual shift saved on the next line is the one
        // applied.
        settings.setActivation_auto_calendar_day_calibration(false);
        settings.setCalendar_day_calibration((int) shift);
        settings.Save();
    }

    /** Idles the main looper until no dialog is showing (the screens' loading dialogs). */
    private static void WaitLoaded() throws Exception {
        // Polls at most 300 times at 100 ms each, about 30 s. The sleep lets background loading
        // progress before the main looper runs what it posted.
        for (int i = 0; i < 300; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            // busy is ORed over every dialog ever shown, so a single dialog still showing keeps
            // the loop going.
            for (Dialog d : ShadowDialog.getShownDialogs()) busy |= d.isShowing();
            if (!busy) return;
        }
        throw new AssertionError("still loading");
    }

    private static String Text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Seconds left in an "HH:MM:SS" at the end of a countdown text. */
    private static long Seconds(String hhmmss) {
        // Expects exactly three colon-separated fields. For example, "01:02:03" gives 3600 + 120 +
        // 3 = 3723.
        String[] p = hhmmss.split(":");
        return Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + Long.parseLong(p[2]);
    }

    private static void Open(MainActivity main, int drawerItem) throws Exception {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction returns true only when the drawer item was handled, so a missing
        // menu entry fails here rather than later.
        assertTrue(nav.getMenu().performIdentifierAction(drawerItem, 0));
        shadowOf(Looper.getMainLooper()).idle();
        WaitLoaded();
    }

    @Test
    public void RamadanDayShowsTimesCountdownAndOpensTheDaysJuz() throws Exception {
        Date today = new Date();
        // Today becomes 18 Ramadan with time format 0, which puts the app on the Ramadan screen at
        // start.
        Settings(today, 9, 18, 0);
        MainActivity main = AppStartTest.StartApp();
        WaitLoaded();
        // a day of Ramadan: MainActivity opens on the Ramadan screen, at today
        Fragment frg = main.getSupportFragmentManager().findFragmentById(R.id.appbar_content_frame);
        assertTrue(frg instanceof FrgRamadan);
        View root = frg.getView();
        assertEquals(AsLibGlobal.getDateFormat(today, "EEEE dd MMMM yyyy"), Text(root, R.id.frgramadan_date_general));
        assertTrue(Text(root, R.id.frgramadan_date_muslim).startsWith("18 Ramadan "));
        AsPrayerTime prayerTime = new AsPrayerTime(app);
        ObjectPrayerTime times = prayerTime.GetPrayerTime(today);
        // Index 0 of the user-format list is compared with the Fajr view and index 4 with the
        // Maghrib view.
        assertEquals(times.getResultPrayerTimeUser().get(0), Text(root, R.id.frgramadan_fajr_time));
        assertEquals(times.getResultPrayerTimeUser().get(4), Text(root, R.id.frgramadan_maghrib_time));
        // Both day arrows show because 18 Ramadan has days on either side within the month.
        assertEquals(View.VISIBLE, root.findViewById(R.id.frgramadan_date_general_left).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.frgramadan_date_general_right).getVisibility());
        // countdown to the next prayer
        String countdown = Text(root, R.id.frgramadan_control_txt);
        // The countdown has the shape "<next prayer name> in HH:MM:SS"; the name comes from the
        // same next-prayer type the library computes.
        assertTrue(countdown, countdown.startsWith(prayerTime.GetLibFasePrayerTime(times.getNextPrayerType()) + " in "));
        long left = AsLibGlobal.getDifferenceSegonsByDates(new Date(), times.getNextPrayerDate());
        // A 3-second tolerance absorbs the time between the screen writing the text and this line
        // computing the remaining seconds.
        assertTrue(countdown, Math.abs(left - Seconds(countdown.substring(countdown.lastIndexOf(' ') + 1))) <= 3);
        // juz 18 starts at chapter 23, verse 1
        assertEquals("Juz 18 (chapter 23, verse 1)", Text(root, R.id.frgramadan_button_quran_txt));
        // The click starts the Quran reader through the application, so the intent is read from
        // the application shadow.
        root.findViewById(R.id.frgramadan_button_quran).performClick();
        WaitLoaded();
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(FrgQuranDetall.class.getName(), reader.getComponent().getClassName());
        QuranDetall detall = (QuranDetall) reader.getSerializableExtra("QuranDetall");
        assertEquals("23", detall.getChapter_translate().getChapterID());
        assertEquals("1", detall.getCheckPoint().getVerseID());
        boolean verseExists = false;
        // Confirms that the chapter's verse list really contains the verse the checkpoint points
        // to.
        for (Verse v : detall.getChapter_translate().getVerse()) verseExists |= v.getVerseID().equals("1");
        assertTrue(verseExists);
        // the day's supplication (tutorial S9, item = Hijri day) with its sound, not downloaded yet
        TutorialItem item = null;
        for (Tutorial t : AsCLT.GetObjectKnowledge(app, "SUPPLICATION", "en").getTutorials())
            if (t.getCode().equalsIgnoreCase("S9")) item = t.getTutorialItems().get(18);
        assertEquals(Html.fromHtml(item.getContent(), Html.FROM_HTML_MODE_COMPACT).toString(), Text(root, R.id.frgramadan_ramadan_txt));
        // No download is recorded for the sound, so tapping play starts DownloadFile instead of
        // playing.
        root.findViewById(R.id.frgramadan_ramadan_play).performClick();
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadFile.class.getName(), download.getComponent().getClassName());
        // The first document's sub-code must be the item's song, which ties the download to that
        // day's supplication.
        assertEquals(item.getSong(), ((LstDocuments) download.getSerializableExtra("Documents")).getLstDocuments().get(0).getSubCode());
        // the arrow goes to the day before, still in Ramadan
        root.findViewById(R.id.frgramadan_date_general_left).performClick();
        assertTrue(Text(root, R.id.frgramadan_date_muslim).startsWith("17 Ramadan "));
        assertEquals("Juz 17 (chapter 21, verse 1)", Text(root, R.id.frgramadan_button_quran_txt));
    }

    /** Starts the main activity on 18 Ramadan: it opens on the Ramadan screen. */
    private ActivityController<MainActivity> StartOnRamadanDay() throws Exception {
        // Same calibration as the first test, but the activity is built directly so the controller
        // can drive its lifecycle.
        Settings(new Date(), 9, 18, 0);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        WaitLoaded();
        return main;
    }

    @Test
    public void StoppedSupplicationSoundIsReleased() throws Exception {
        // the day's supplication sound is downloaded
        File audio = new File(app.getFilesDir(), "s9.mp3");
        // An empty file is enough, because playback runs through ShadowMediaPlayer and never
        // decodes it.
        assertTrue(audio.createNewFile());
        for (Tutorial t : AsCLT.GetObjectKnowledge(app, "SUPPLICATION", "en").getTutorials())
            if (t.getCode().equalsIgnoreCase("S9")) {
                // Records the S9 item 18 sound as already downloaded at the file's path, so play
                // uses the local file.
                Document doc = new Document(Document.TypeDownload.DOWNLOAD_KNOWLEDGE, t.getCode(), t.getTutorialItems().get(18).getSong());
                doc.setUrlMemoryAbsolute(audio.getPath());
                new AsKnowledgeSettings(app).AddDocumentDownload(doc);
            }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:///" + audio.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<MainActivity> main = StartOnRamadanDay();
        Fragment frg = main.get().getSupportFragmentManager().findFragmentById(R.id.appbar_content_frame);
        View play = frg.getView().findViewById(R.id.frgramadan_ramadan_play);
        play.performClick();
        // Reads the fragment's private mMediaPlayer field by reflection, so renaming that field
        // breaks this test.
        MediaPlayer player = ReflectionHelpers.getField(frg, "mMediaPlayer");
        assertTrue(player.isPlaying());
        // The second tap stops the sound. The END state shows that release() was called, not only
        // stop().
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void CountdownStopsWithTheScreenAndStartsAgainWithIt() throws Exception {
        ActivityController<MainActivity> main = StartOnRamadanDay();
        TextView countdown = main.get().findViewById(R.id.frgramadan_control_txt);
        // While stopped, the countdown text is cleared. A timer still running would rewrite it
        // during the 1.2 s wait and the idle that follows.
        main.pause().stop();
        countdown.setText("");
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", countdown.getText().toString());
        // After the screen comes back, a single 600 ms wait must be enough for the countdown to
        // write text again.
        main.restart().start().resume();
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(countdown.getText().length() > 0);
    }

    @Test
    public void OutsideRamadanShowsTheFirstDayAndCountsDownToItsFajr() throws Exception {
        Date today = new Date();
        // today is 10 Shawwal: the screen shows 1 Ramadan of the next Hijri year
        Settings(today, 10, 10, 1);
        MainActivity main = AppStartTest.StartApp();
        WaitLoaded();
        Open(main, R.id.menu_main_ramadan);
        View root = main.getSupportFragmentManager().findFragmentById(R.id.appbar_content_frame).getView();
        HijraCalendar h = new HijraCalendar(Calendar.getInstance());
        h.setTime(today);
        int days = 0;
        // days from 10 Shawwal to 1 Ramadan of the next year, month lengths from the calendar
        for (int m = 10; m <= 12; m++) days += HijraCalendar.monthLength(h.get(Calendar.YEAR), m);
        for (int m = 1; m < 9; m++) days += HijraCalendar.monthLength(h.get(Calendar.YEAR) + 1, m);
        // Today is day 10, so days 1 to 9 of Shawwal are already past. For example, a 29-day
        // Shawwal leaves 29 - 9 = 20 days to 1 Dhu al-Qadah.
        days -= 9;
        Date first = AsLibGlobal.getDateAdd(today, "d", days);
        assertEquals(AsLibGlobal.getDateFormat(first, "EEEE dd MMMM yyyy"), Text(root, R.id.frgramadan_date_general));
        assertTrue(Text(root, R.id.frgramadan_date_muslim).startsWith("1 Ramadan "));
        // 1 Ramadan is the first day shown, so the left arrow is hidden while the right one stays
        // visible.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.frgramadan_date_general_left).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.frgramadan_date_general_right).getVisibility());
        // 12-hour format on screen; the countdown still reaches that day's Fajr to the minute
        String fajr24 = new AsPrayerTime(app).GetPrayerTime(first).getResultPrayerTime24h().get(0);
        // The screen shows 12-hour times, so Fajr is rebuilt from the 24-hour list as "HH:mm" plus
        // ":00" seconds on that date.
        Date fajr = AsLibGlobal.getDateObject(AsLibGlobal.getDateFormat(first, "dd-MM-yyyy") + " " + fajr24 + ":00", "dd-MM-yyyy HH:mm:ss");
        String countdown = Text(root, R.id.frgramadan_control_txt);
        // The text reads "Ramadan starts in N days HH:MM:SS". For example, "314 days 05:20:00"
        // gives 314 × 86400 + 19200 seconds.
        String[] parts = countdown.replace("Ramadan starts in ", "").split(" days ");
        long shown = Long.parseLong(parts[0]) * 86400 + Seconds(parts[1]);
        assertTrue(countdown, Math.abs(AsLibGlobal.getDifferenceSegonsByDates(new Date(), fajr) - shown) <= 3);
        // export starts at the day shown
        root.findViewById(R.id.frgramadan_button_export).performClick();
        Intent export = shadowOf(app).getNextStartedActivity();
        assertEquals(FrgExport.class.getName(), export.getComponent().getClassName());
        // Only the day is compared, since the export start date may carry a time of day.
        assertEquals(AsLibGlobal.getDateFormat(first, "dd-MM-yyyy"), AsLibGlobal.getDateFormat((Date) export.getSerializableExtra("DateExportIni"), "dd-MM-yyyy"));
    }

    @Test
    public void CalendarListsTheComingSpecialDaysWithTheirDatesAndYears() throws Exception {
        // make the coming 31 December the Islamic New Year (in US weeks it already belongs to the next week-year)
        Calendar dec31 = Calendar.getInstance();
        // Targets 31 December of the current year.
        dec31.set(dec31.get(Calendar.YEAR), Calendar.DECEMBER, 31);
        // A difference under one day means that 31 December is today or already past. The expected
        // list starts tomorrow, so the next year's 31 December is used instead.
        if (AsLibGlobal.getDifferenceSegonsByDates(new Date(), dec31.getTime()) < 86400) dec31.add(Calendar.YEAR, 1);
        Settings(dec31.getTime(), 1, 1, 0);
        // Reads back the saved shift so expected dates use exactly the calibration the calendar
        // screen loads.
        int shift = new AsPrayTimeSettings(app).getCalendar_day_calibration();
        MainActivity main = AppStartTest.StartApp();
        WaitLoaded();
        Open(main, R.id.menu_main_calendar);
        FrgDaySpecialMuslim frg = (FrgDaySpecialMuslim) main.getSupportFragmentManager().findFragmentById(R.id.appbar_content_frame);
        ListAdapter adapter = ((ListView) frg.getView().findViewById(R.id.frg_lstcalendar_lst)).getAdapter();
        // expected: each listed Hijri day in the next 400 days, starting tomorrow
        int[][] special = {{1, 1, R.string.lib_day_special_muslim_01_01}, {1, 10, R.string.lib_day_special_muslim_09_01},
                {3, 12, R.string.lib_day_special_muslim_12_03}, {7, 27, R.string.lib_day_special_muslim_27_07},
                {8, 15, R.string.lib_day_special_muslim_15_08}, {9, 1, R.string.lib_day_special_muslim_01_09},
                {9, 27, R.string.lib_day_special_muslim_27_09}, {10, 1, R.string.lib_day_special_muslim_01_10},
                {12, 9, R.string.lib_day_special_muslim_09_12}, {12, 10, R.string.lib_day_special_muslim_10_12}};
        List<String> expected = new ArrayList<>();
        // Walks days 1 to 400 ahead of now, shifts each Hijri date by the calibration, and records
        // every matching special day in list order.
        for (int i = 1; i <= 400; i++) {
            Calendar g = Calendar.getInstance();
            g.add(Calendar.DAY_OF_MONTH, i);
            HijraCalendar h = new HijraCalendar(g);
            h.add(Calendar.DAY_OF_MONTH, shift);
            for (int[] s : special)
                if (h.get(Calendar.MONTH) == s[0] && h.get(Calendar.DAY_OF_MONTH) == s[1])
                    expected.add(String.format("%1$td|%1$tB|%2$s %1$tY", g, app.getString(s[2])));
        }
        // Guards the setup: the calibration must have placed the Islamic New Year on the chosen 31
        // December.
        assertTrue(expected.contains(String.format("31|December|Islamic New Year %1$tY", dec31)));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built straight from the adapter with no convert view or parent, then joined
            // with "|" like the expected strings.
            View row = adapter.getView(i, null, null);
            shown.add(Text(row, R.id.format_lstcalendar_day) + "|" + Text(row, R.id.format_lstcalendar_libmonth) + "|" + Text(row, R.id.format_lstcalendar_title));
        }
        // List equality checks the order as well as the absence of missing or extra rows.
        assertEquals(expected, shown);
        // the settings item opens the settings
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_dayspecialmuslim_settings));
        assertEquals(FrgSettings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
