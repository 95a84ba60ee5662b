/*
 * Robolectric tests that open the prayer-time export the way a user does and check the PDF it
 * writes. The test reads that PDF back with iText and compares each table row to the times
 * AsPrayerTime computes for the same day. Before each test, Paris is saved as the favourite
 * position, so the export has a known place. After each test, dialogs left open are closed. Each
 * export test waits for the dialog shown while the export works to close before it reads the file,
 * since the file is ready only after that. The share test resolves the sent URI through the
 * content resolver, and the Quran test builds FrgDisplayQuran directly from an intent.
 */
package com.valretec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.valretec.Fragment.Calendar.Lib.AsCalendarMuslim;
import com.valretec.Fragment.PrayerTime.FrgExport;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayTimeSettings;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayerTime;
import com.valretec.Fragment.PrayerTime.SearchLocalisation.AsLocationPosition;
import com.valretec.Fragment.Quran.FrgDisplayQuran;
import com.valretec.Lib.AsLibGlobal;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** PDF export of the prayer times (FrgExport) and the printed-Quran pages (FrgDisplayQuran). */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    @After
    public void CloseAppDialogs() {
        // Runs even when a test fails, so a dialog a failed assertion left open does not leak into
        // the next test in this JVM.
        AppStartTest.CloseDialogs();
    }

    /**
     * Set in SaveLocation before each test, and used for settings, string resources and the files
     * directory.
     */
    private android.app.Application app;

    @Before
    public void SaveLocation() {
        app = RuntimeEnvironment.getApplication();
        AsPrayTimeSettings settings = new AsPrayTimeSettings(app);
        // The tests below expect "Paris" in the PDF text, so this position must be saved before
        // FrgExport reads the settings.
        settings.setFavoritPosition(new AsLocationPosition(AsLocationPosition.TypePositions.GOD, "Paris", 48.8566, 2.3522));
        settings.Save();
    }

    /** Runs the main looper until the dialog the export shows while it works is gone. */
    private static void WaitDismissed(Dialog dialog) throws Exception {
        // At most 300 rounds of 100 ms, about 30 seconds; the sleep gives the export's background
        // work time, and the idle runs the main-looper tasks it posts, including the dismiss.
        for (int i = 0; i < 300 && dialog.isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("export still running", dialog.isShowing());
    }

    /** Opens the export as a user does: prayer-times screen, menu "export". */
    private FrgExport OpenExport() throws Exception {
        MainActivity main = AppStartTest.StartApp();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().performIdentifierAction(R.id.menu_main_timeprayer, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_prayertime_export));
        // Robolectric records the started intent but does not start the activity, so the test
        // builds FrgExport from that intent itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FrgExport.class.getName(), intent.getComponent().getClassName());
        FrgExport export = Robolectric.buildActivity(FrgExport.class, intent).setup().get();
        // Relies on the latest shown dialog being the export's progress dialog; once it is gone,
        // the PDF file exists and can be read.
        WaitDismissed(ShadowDialog.getLatestDialog());
        return export;
    }

    private File ExportFile() {
        // Rows and the share test both read this path: the files directory, the folder named by
        // the path_Dir_int_pdf string, then the fixed file name.
        return new File(new File(app.getFilesDir(), app.getString(R.string.path_Dir_int_pdf)), "prayer_time_export.pdf");
    }

    /** The table rows of the exported PDF: number, date and six times. */
    private List<String[]> Rows(StringBuilder allText) throws Exception {
        PdfReader reader = new PdfReader(ExportFile().getAbsolutePath());
        // PdfReader pages are 1-based; the text of every page is appended with a newline, and
        // callers can also search that text for the header.
        for (int p = 1; p <= reader.getNumberOfPages(); p++)
            allText.append(PdfTextExtractor.getTextFromPage(reader, p)).append('\n');
        reader.close();
        List<String[]> rows = new ArrayList<>();
        // Matches a row number, a date in d/MM/yyyy or dd/MM/yyyy form, then six
        // whitespace-separated tokens; group 3 keeps its leading whitespace, so the split yields
        // exactly eight fields: number, date and six times.
        Matcher m = Pattern.compile("(\\d+)\\s+(\\d{1,2}/\\d{2}/\\d{4})((\\s+\\S+){6})").matcher(allText);
        while (m.find()) rows.add((m.group(1) + " " + m.group(2) + m.group(3)).split("\\s+"));
        return rows;
    }

    /** Each row must be day start+i with the six times the app computes for that day. */
    private void AssertRows(List<String[]> rows, Date start) {
        // Only as many rows as the PDF holds are compared, so callers must assert the row count
        // themselves.
        AsPrayerTime prayerTime = new AsPrayerTime(app);
        for (int i = 0; i < rows.size(); i++) {
            // Row i (0-based) is expected to be start plus i days, numbered i + 1, with the date
            // formatted in English locale and the first six user prayer times of that day.
            Date day = AsLibGlobal.getDateAdd(start, "d", i);
            List<String> times = prayerTime.GetPrayerTime(day).getResultPrayerTimeUser();
            String[] expected = {String.valueOf(i + 1), AsLibGlobal.getDateFormat_Locale_EN(day, "d/MM/yyyy"),
                    times.get(0), times.get(1), times.get(2), times.get(3), times.get(4), times.get(5)};
            assertArrayEquals("row " + (i + 1), expected, rows.get(i));
        }
    }

    @Test
    public void ExportHoldsPlaceMethodAndTheHijriMonthOfTimes() throws Exception {
        OpenExport();
        StringBuilder text = new StringBuilder();
        List<String[]> rows = Rows(text);
        // Today's Hijri date gives the Gregorian first and last days of the current Hijri month,
        // which bound the default export.
        AsCalendarMuslim today = new AsCalendarMuslim(app, new Date());
        Date first = today.GetFirstDayMonthGregorian();
        Date last = today.GetLastDayMonthGregorian();
        assertTrue(text.toString().contains("Paris"));
        // Only the position was set in SaveLocation, so the method label MWL must come from the
        // settings' default.
        assertTrue(text.toString().contains("MWL"));
        // The header must show the range as the Hijri date of the first day, " - ", then the Hijri
        // date of the last day.
        assertTrue(text.toString().contains(new AsCalendarMuslim(app, first).GetDateMuslimToString()
                + " - " + new AsCalendarMuslim(app, last).GetDateMuslimToString()));
        // the whole Hijri month: day 1 to its last day (29 or 30)
        assertEquals(today.GetDateMuslim().getActualMaximum(Calendar.DAY_OF_MONTH), rows.size());
        // Checks that the first row's day really is day 1 of the Hijri month, so AssertRows starts
        // from the right date.
        assertEquals(1, new AsCalendarMuslim(app, first).GetDateMuslim().get(Calendar.DAY_OF_MONTH));
        AssertRows(rows, first);
    }

    /** Picks a date in the DatePickerDialog the button opens, as a user does. */
    private static void PickDate(Dialog rangeDialog, int buttonId, Date date) {
        rangeDialog.findViewById(buttonId).performClick();
        // Clicking the date button is expected to open a DatePickerDialog as the newest dialog;
        // the cast fails otherwise.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.MONTH is 0-based, as DatePickerDialog.updateDate expects, so no adjustment is
        // needed.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date listener the positive button posts, which writes the picked date into the
        // button's text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void NarrowerRangeFromTheCalendarDialog() throws Exception {
        FrgExport export = OpenExport();
        // Start is day 4 of the Hijri month and end is six days later; the range is inclusive, so
        // 7 rows are expected below.
        Date start = AsLibGlobal.getDateAdd(new AsCalendarMuslim(app, new Date()).GetFirstDayMonthGregorian(), "d", 3);
        Date end = AsLibGlobal.getDateAdd(start, "d", 6);
        assertTrue(shadowOf(export).clickMenuItem(R.id.menu_prayertimeexport_calendar));
        Dialog range = ShadowDialog.getLatestDialog();
        assertTrue(range.isShowing());
        PickDate(range, R.id.dialogprayertimeexportcalendar_datestart_general, start);
        PickDate(range, R.id.dialogprayertimeexportcalendar_dateend_general, end);
        // The end button shows the picked date in the "EEEE dd MMMM yyyy" form of the default
        // locale.
        assertEquals(AsLibGlobal.getDateFormat(end, "EEEE dd MMMM yyyy"),
                ((TextView) range.findViewById(R.id.dialogprayertimeexportcalendar_dateend_general)).getText().toString());
        // Validating closes the range dialog and starts a new export; the newest dialog is then
        // that export's progress dialog.
        range.findViewById(R.id.dialogprayertimeexportcalendar_validate).performClick();
        assertFalse(range.isShowing());
        WaitDismissed(ShadowDialog.getLatestDialog());
        List<String[]> rows = Rows(new StringBuilder());
        assertEquals(7, rows.size());
        AssertRows(rows, start);
    }

    @Test
    public void ShareSendsTheFileThroughTheFileProvider() throws Exception {
        FrgExport export = OpenExport();
        assertTrue(shadowOf(export).clickMenuItem(R.id.menu_prayertimeexport_share));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The share menu wraps an ACTION_SEND in a chooser; the real PDF intent is its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(uri);
        assertEquals("content", uri.getScheme());
        // The URI must be a content URI of the app's provider with a read grant, so the receiving
        // app can open it without file access.
        assertEquals("com.valretec", uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the provider resolves the URI to the shared copy of the document
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("document_shared.pdf", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(ExportFile().length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void QuranPdfOpensAtTheChaptersPage() throws Exception {
        // the intent the Quran reader's "pdf" menu item sends for the current chapter
        Intent intent = new Intent(app, FrgDisplayQuran.class);
        // ChapterID is passed as a string, the form the reader's intent uses.
        intent.putExtra("ChapterID", "3");
        Activity pdf = Robolectric.buildActivity(FrgDisplayQuran.class, intent).setup().get();
        assertFalse(pdf.isFinishing());
        // For chapter "3", the reader must stay open and its page label must read "page 45 of
        // 569".
        assertEquals("page 45 of 569", ((TextView) pdf.findViewById(R.id.frgprayertimeexport_pdfView)).getText().toString());
    }
}
