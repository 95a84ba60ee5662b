/*
 * Robolectric tests walk through the Quran screens: the chapter list in MainActivity, the reader,
 * favourites, the language picker, the recitations list and the file download. Robolectric only
 * records the intents an activity starts. Next builds the started activity from its intent and
 * moves the starter to the background. Back reverses that the way Android does. WaitLoaded follows
 * each step, idling the main looper until no non-cancellable dialog is showing. Reset puts back
 * the static flags before each test. Settings stored through AsQuranSettings outlive the activity
 * instances, which the bookmark, language, tools and player tests rely on when they reopen a
 * screen.
 */
package com.valretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Fragment.DownloadFile.Document;
import com.valretec.Fragment.DownloadFile.DownloadFile;
import com.valretec.Fragment.Quran.FrgQuran;
import com.valretec.Fragment.Quran.FrgQuranDetall;
import com.valretec.Fragment.Quran.FrgQuranFavorite;
import com.valretec.Fragment.Quran.FrgQuranLanguage;
import com.valretec.Fragment.Quran.FrgQuranRecitations;
import com.valretec.Fragment.Quran.Lib.AsQuranSettings;
import com.valretec.Fragment.Quran.Lib.StyleThemeQuran;
import com.valretec.Lib.AsLibGlobal;

import org.junit.Before;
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
import java.time.Duration;

import server.AppServer;

/** The Quran: chapter list, reader, bookmark and favourites, language, reading tools and recitations. */
@RunWith(RobolectricTestRunner.class)
public class QuranTest {

    @After
    public void CloseAppDialogs() {
        // JUnit runs this after every test, passed or failed, so dialogs opened by one test do not
        // reach the next.
        AppStartTest.CloseDialogs();
    }

    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by OpenQuran and replaced when a test reopens the app; Next and Back use it as the
     * screen below the reader.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void Reset() {
        // statics other tests of this JVM may have changed: a free user, and the list reloads on resume
        AsBilling.CONSTANTS_IS_USERPREMIUM = false;
        AsBilling.CONSTANTS_SHOW_ADS = true;
        FrgQuran.isNeedRefreshAll = true;
    }

    private static void Idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that come due, so delayed
        // posts such as the player's timer run; a plain idle() would not move the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper until the Quran's loading dialog (the one that cannot be cancelled) is closed. */
    private static void WaitLoaded() throws Exception {
        // The deadline is 90 s of wall-clock time; the 50 ms sleep gives loading on other threads
        // time to post its results before each idle.
        for (long end = System.currentTimeMillis() + 90000; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            // Only showing dialogs that cannot be cancelled count as loading, so a cancellable one
            // such as the premium dialog does not block.
            for (Dialog d : ShadowDialog.getShownDialogs()) busy |= d.isShowing() && !shadowOf(d).isCancelable();
            if (!busy) return;
        }
        throw new AssertionError("still loading");
    }

    private static String Text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Starts MainActivity and opens the Quran from the drawer; returns the chapter list. */
    private ListView OpenQuran() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        WaitLoaded();
        NavigationView nav = main.get().findViewById(R.id.nav_view);
        // performIdentifierAction returns true when the item was handled; findViewById returns
        // null for the list if the Quran fragment is not shown.
        assertTrue(nav.getMenu().performIdentifierAction(R.id.menu_main_quran, 0));
        WaitLoaded();
        return main.get().findViewById(R.id.frg_quran_lst);
    }

    /** The intent with which `from` started a `cls` activity, or null. */
    private static Intent Started(Activity from, Class<?> cls) {
        // Drains the shadow's queue of started intents in order; intents for other classes are
        // consumed along the way, so a later call cannot find them, and null means the queue ran
        // out.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        return null;
    }

    /** Builds the activity that `from` started, as Android would; `from` goes to the background. */
    private static <T extends Activity> ActivityController<T> Next(ActivityController<?> from, Class<T> cls) throws Exception {
        WaitLoaded();
        Intent intent = Started(from.get(), cls);
        assertNotNull(cls.getSimpleName() + " not started", intent);
        // The order follows Android's: the starter pauses, the new activity runs through resume,
        // then the starter stops.
        from.pause();
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        from.stop();
        WaitLoaded();
        return c;
    }

    /** Leaves `top` (Back, or it finished itself) and returns to `to`. */
    private static void Back(ActivityController<?> top, ActivityController<?> to) throws Exception {
        top.pause();
        // The screen below comes back through restart, start and resume before the top one is
        // stopped and destroyed, matching Android's order on Back.
        to.restart().start().resume();
        top.stop().destroy();
        WaitLoaded();
    }

    /** Taps a row of a list (the row view the adapter gives for it). */
    private static void Tap(ListView lst, int position) {
        // The row is built fresh by the adapter rather than taken from the laid-out children, so
        // rows off screen can be tapped; the position doubles as the id.
        lst.performItemClick(lst.getAdapter().getView(position, null, lst), position, position);
    }

    private static View Row(ListView lst, int position) {
        // A fresh view shows the adapter's state at the time of the call, so it reflects settings
        // changed since the list was drawn.
        return lst.getAdapter().getView(position, null, lst);
    }

    private ActivityController<FrgQuranDetall> OpenChapter(ListView chapters, int position) throws Exception {
        Tap(chapters, position);
        return Next(main, FrgQuranDetall.class);
    }

    private static ListView Verses(ActivityController<FrgQuranDetall> reader) {
        return reader.get().findViewById(R.id.frg_qurandetall_lst);
    }

    @Test
    public void ListShows114ChaptersWithTheirNames() throws Exception {
        ListView lst = OpenQuran();
        // 114 chapters; the transliteration line carries the verse count in brackets, e.g.
        // "Al-Fatihah (7)".
        assertEquals(114, lst.getAdapter().getCount());
        View first = Row(lst, 0), last = Row(lst, 113);
        assertEquals("1", Text(first, R.id.format_quran_chapter_number));
        assertEquals("The Opener", Text(first, R.id.format_quran_title_currentlanguage));
        assertEquals("Al-Fatihah (7)", Text(first, R.id.format_quran_title_transliteration));
        assertEquals("Mankind", Text(last, R.id.format_quran_title_currentlanguage));
        assertEquals("An-Nas (6)", Text(last, R.id.format_quran_title_transliteration));
        assertNotNull(((ImageView) last.findViewById(R.id.format_quran_img)).getDrawable());
        // downloading every recitation is premium: a free user gets the premium dialog
        assertTrue(shadowOf(main.get()).clickMenuItem(R.id.menu_quran_downloadall));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dlgmarketingonlypremium_btn_general));
        // Started drains the queue, so null means no recitations screen was ever started.
        assertNull(Started(main.get(), FrgQuranRecitations.class));
    }

    @Test
    public void ReaderShowsChapterTwoInArabicTransliterationAndEnglish() throws Exception {
        // Position 1 is chapter 2, since the list is zero-based.
        ActivityController<FrgQuranDetall> reader = OpenChapter(OpenQuran(), 1);
        assertEquals("2-The Cow", reader.get().getSupportActionBar().getTitle().toString());
        assertEquals("Al-Baqarah", reader.get().getSupportActionBar().getSubtitle().toString());
        ListView lst = Verses(reader);
        assertEquals(286, lst.getAdapter().getCount());
        View first = Row(lst, 0), last = Row(lst, 285);
        assertEquals("1", Text(first, R.id.format_lst_qurandetall_number));
        assertEquals("الٓمٓ", Text(first, R.id.format_lst_quran_detall_txt_in_arab));
        assertEquals("Aliflammeem", Text(first, R.id.format_lst_quran_detall_txt_in_transliteration));
        assertEquals("Alif, Lam, Meem", Text(first, R.id.format_lst_quran_detall_txt_in_translate));
        assertEquals("286", Text(last, R.id.format_lst_qurandetall_number));
        assertTrue(Text(last, R.id.format_lst_quran_detall_txt_in_translate).startsWith("Allah does not charge a soul"));
        // hizb 3 starts at 2:142, in juz 2
        assertEquals(View.GONE, first.findViewById(R.id.format_lst_qurandetall_ll_hizb).getVisibility());
        // Row 141 is verse 142, the first row with the hizb block shown.
        View hizb = Row(lst, 141);
        assertEquals(View.VISIBLE, hizb.findViewById(R.id.format_lst_qurandetall_ll_hizb).getVisibility());
        assertEquals("Juz\n2", Text(hizb, R.id.format_lst_qurandetall_juz_number));
    }

    @Test
    public void BookmarkAndFavouriteSurviveLeavingAndReopening() throws Exception {
        ListView chapters = OpenQuran();
        ActivityController<FrgQuranDetall> reader = OpenChapter(chapters, 1);
        ListView lst = Verses(reader);
        // getChildAt uses the laid-out children, so child 2 is verse 3 and child 1 is verse 2 only
        // because the list is still at the top.
        lst.getChildAt(2).findViewById(R.id.format_lst_qurandetall_bookmark_img).performClick();
        lst.getChildAt(1).findViewById(R.id.format_lst_qurandetall_favorite).performClick();
        // Moves the clock 2 s so any delayed work posted by the taps runs before the reader is
        // left.
        Idle(2000);
        Back(reader, main);
        // reopen the app and the Quran screen: the bookmark item takes the reader to verse 3, marked
        main.pause().stop().destroy();
        OpenQuran();
        assertTrue(shadowOf(main.get()).getOptionsMenu().findItem(R.id.menu_quran_bookmark).isVisible());
        assertTrue(shadowOf(main.get()).clickMenuItem(R.id.menu_quran_bookmark));
        reader = Next(main, FrgQuranDetall.class);
        lst = Verses(reader);
        // The bookmark opens the reader scrolled to index 2, verse 3.
        assertEquals(2, lst.getFirstVisiblePosition());
        StyleThemeQuran theme = new AsQuranSettings(app).GetThemeQuran();
        View row = Row(lst, 2);
        // assertEquals relies on PorterDuffColorFilter comparing colour and mode: verse 3 is
        // bookmarked, verse 2 only favoured.
        assertEquals(new PorterDuffColorFilter(theme.getColor_bookmark_select(), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) row.findViewById(R.id.format_lst_qurandetall_bookmark_img)).getColorFilter());
        assertEquals(new PorterDuffColorFilter(theme.getColor_bookmark_unselect(), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) Row(lst, 1).findViewById(R.id.format_lst_qurandetall_bookmark_img)).getColorFilter());
        assertEquals(new PorterDuffColorFilter(theme.getColor_favorite_select(), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) Row(lst, 1).findViewById(R.id.format_lst_qurandetall_favorite)).getColorFilter());
        Back(reader, main);
        // the favourites list shows verse 2:2 and opens it
        assertTrue(shadowOf(main.get()).clickMenuItem(R.id.menu_quran_favorite));
        ActivityController<FrgQuranFavorite> favorites = Next(main, FrgQuranFavorite.class);
        ListView favs = favorites.get().findViewById(R.id.frg_quranfavorite_lst);
        assertEquals(1, favs.getAdapter().getCount());
        View fav = Row(favs, 0);
        assertEquals("The Cow", Text(fav, R.id.format_lst_quranfavorite_title));
        assertEquals("Verse 2", Text(fav, R.id.format_lst_quranfavorite_verse));
        assertTrue(Text(fav, R.id.format_lst_quranfavorite_txt_in_translate).startsWith("This is the Book about which there is no doubt"));
        Tap(favs, 0);
        // Opened from the favourites, the reader must start at index 1, verse 2.
        reader = Next(favorites, FrgQuranDetall.class);
        assertEquals("2-The Cow", reader.get().getSupportActionBar().getTitle().toString());
        assertEquals(1, Verses(reader).getFirstVisiblePosition());
    }

    @Test
    public void LanguageSwitchToFrenchShowsTheFrenchText() throws Exception {
        ListView chapters = OpenQuran();
        assertTrue(shadowOf(main.get()).clickMenuItem(R.id.menu_quran_language));
        ActivityController<FrgQuranLanguage> language = Next(main, FrgQuranLanguage.class);
        ListView langs = language.get().findViewById(R.id.frg_quranlanguage_lst);
        // Four languages, with French at index 1 and Arabic at index 3.
        assertEquals(4, langs.getAdapter().getCount());
        assertEquals("Français", Text(Row(langs, 1), R.id.format_quranlanguage_title));
        Tap(langs, 1);
        // Choosing a language must finish the picker by itself.
        assertTrue(language.get().isFinishing());
        Back(language, main);
        // The list from before the switch must show French after returning, which needs the reload
        // on resume.
        assertEquals("La vache", Text(Row(chapters, 1), R.id.format_quran_title_currentlanguage));
        ActivityController<FrgQuranDetall> reader = OpenChapter(chapters, 1);
        assertEquals("2-La vache", reader.get().getSupportActionBar().getTitle().toString());
        View first = Row(Verses(reader), 0);
        assertEquals("Alif, Lâm, Mim", Text(first, R.id.format_lst_quran_detall_txt_in_translate));
        assertEquals("Aliflammeem", Text(first, R.id.format_lst_quran_detall_txt_in_transliteration));
        // Arabic turns translation and transliteration off
        Back(reader, main);
        assertTrue(shadowOf(main.get()).clickMenuItem(R.id.menu_quran_language));
        language = Next(main, FrgQuranLanguage.class);
        Tap((ListView) language.get().findViewById(R.id.frg_quranlanguage_lst), 3);
        Back(language, main);
        assertEquals("البقرة", Text(Row(chapters, 1), R.id.format_quran_title_currentlanguage));
        // With Arabic chosen, the transliteration is an empty string and the translation is
        // hidden.
        assertEquals("", Text(Row(chapters, 1), R.id.format_quran_title_transliteration));
        first = Row(Verses(OpenChapter(chapters, 1)), 0);
        assertEquals("الٓمٓ", Text(first, R.id.format_lst_quran_detall_txt_in_arab));
        assertEquals("", Text(first, R.id.format_lst_quran_detall_txt_in_transliteration));
        assertEquals(View.GONE, first.findViewById(R.id.format_lst_quran_detall_txt_in_translate).getVisibility());
    }

    @Test
    public void ToolsChangeTextSizeAndDarkMode() throws Exception {
        ActivityController<FrgQuranDetall> reader = OpenChapter(OpenQuran(), 1);
        FrgQuranDetall act = reader.get();
        View panel = act.findViewById(R.id.include_styletools_ll_general);
        // The tools panel stays hidden until its menu item is chosen.
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(shadowOf(act).clickMenuItem(R.id.menu_qurandetall_tools));
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((SeekBar) act.findViewById(R.id.include_styletools_seekbar_textsize)).setProgress(30);
        act.findViewById(R.id.include_styletools_btn_dark).performClick();
        // back closes the panel first and stays in the reader
        act.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(act.isFinishing());
        Back(reader, main);
        // reopened, the reader keeps the size and the dark theme
        act = OpenChapter((ListView) main.get().findViewById(R.id.frg_quran_lst), 1).get();
        // One sp in pixels for this display, so the sizes can be compared in pixels.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, act.getResources().getDisplayMetrics());
        View row = Row((ListView) act.findViewById(R.id.frg_qurandetall_lst), 0);
        TextView arab = row.findViewById(R.id.format_lst_quran_detall_txt_in_arab);
        assertEquals(30 * sp, arab.getTextSize(), 0.01);
        assertEquals(27 * sp, ((TextView) row.findViewById(R.id.format_lst_quran_detall_txt_in_translate)).getTextSize(), 0.01);
        // Dark mode means white Arabic text on a 0xFF252525 background.
        assertEquals(0xFFFFFFFF, arab.getCurrentTextColor());
        assertEquals(0xFF252525, ((ColorDrawable) act.findViewById(R.id.frg_qurandetall_general_ll).getBackground()).getColor());
    }

    @Test
    public void DownloadedRecitationPlaysInThePlayerPanel() throws Exception {
        // The server is stopped in finally, so a failing assert does not leave it running.
        AppServer server = ServerTest.StartServer(app);
        try {
            // The download needs permission to write to storage.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityController<FrgQuranDetall> reader = OpenChapter(OpenQuran(), 1);
            assertTrue(shadowOf(reader.get()).clickMenuItem(R.id.menu_qurandetall_play));
            ActivityController<FrgQuranRecitations> recitations = Next(reader, FrgQuranRecitations.class);
            assertEquals("2-The Cow (Al-Baqarah)", recitations.get().getSupportActionBar().getSubtitle().toString());
            ListView reciters = recitations.get().findViewById(R.id.frg_quranrecitations_lst);
            // Nine reciters; row 0 is reciter ARA.
            assertEquals(9, reciters.getAdapter().getCount());
            // reciter ARA's chapter 2 is downloaded from the app's server through DownloadFile
            View ara = Row(reciters, 0);
            // The delete block is hidden while the chapter is not downloaded and shown once it is.
            assertEquals(View.GONE, ara.findViewById(R.id.format_quranrecitations_delete_ll).getVisibility());
            ara.findViewById(R.id.format_quranrecitations_img_action).performClick();
            ActivityController<DownloadFile> download = Next(recitations, DownloadFile.class);
            ServerTest.RunDownloadManager(download.get());
            // Four seconds of looper time let DownloadFile finish itself after the download.
            Idle(4000);
            assertTrue(download.get().isFinishing());
            Back(download, recitations);
            // The stored path for ARA's chapter 2 must point to a real file.
            String audio = new AsQuranSettings(app).GetUrlMemoryDocument("ARA", "2");
            assertTrue(audio, new File(audio).isFile());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:///" + audio), new ShadowMediaPlayer.MediaInfo(60000, 0));
            // now it can be played: back in the reader, in the player panel
            ara = Row(reciters, 0);
            assertEquals(View.VISIBLE, ara.findViewById(R.id.format_quranrecitations_delete_ll).getVisibility());
            ara.findViewById(R.id.format_quranrecitations_img_action).performClick();
            assertTrue(recitations.get().isFinishing());
            Back(recitations, reader);
            FrgQuranDetall act = reader.get();
            assertEquals(View.VISIBLE, act.findViewById(R.id.include_playersounds_ll_general).getVisibility());
            assertEquals("Reciter ARA", Text(act, R.id.include_playersounds_txt_title));
            SeekBar seek = act.findViewById(R.id.include_playersounds_seekbar);
            // The seek bar's maximum is the 60 s duration in milliseconds.
            assertEquals(60000, seek.getMax());
            // After 3.6 s of looper time the timer must read 3 seconds and the bar at least 2500
            // ms.
            Idle(3600);
            assertEquals(AsLibGlobal.GetFormatTimerHH_MM_SS(3), Text(act, R.id.include_playersounds_timer_text));
            assertTrue(seek.getProgress() >= 2500);
            // pause holds the position
            act.findViewById(R.id.include_playersounds_btn_play).performClick();
            int paused = seek.getProgress();
            Idle(3000);
            assertEquals(paused, seek.getProgress());
            act.findViewById(R.id.include_playersounds_close).performClick();
            assertEquals(View.GONE, act.findViewById(R.id.include_playersounds_ll_general).getVisibility());
        } finally {
            server.Stop();
        }
    }

    /** Records the file as reciter ARA's chapter 2, as a download does. */
    private File RecordRecitation(String name) {
        // Names a file in the app's private files directory without creating it.
        File audio = new File(app.getFilesDir(), name);
        Document doc = new Document(Document.TypeDownload.DOWNLOAD_QURAN, "ARA", "2");
        doc.setUrlMemoryAbsolute(audio.getPath());
        new AsQuranSettings(app).AddDocumentDownload(doc);
        return audio;
    }

    @Test
    public void DownloadingARecitationAgainKeepsTheNewFile() throws Exception {
        // First recorded while no file exists; the file is then created and recorded again, and
        // must still exist afterwards.
        RecordRecitation("ara2.mp3");
        // the new download is written to the same path, then recorded
        assertTrue(new File(app.getFilesDir(), "ara2.mp3").createNewFile());
        assertTrue(RecordRecitation("ara2.mp3").exists());
    }

    @Test
    public void LeavingTheReaderReleasesItsPlayer() throws Exception {
        ActivityController<FrgQuranDetall> reader = OpenChapter(OpenQuran(), 1);
        File audio = RecordRecitation("ara2.mp3");
        assertTrue(audio.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:///" + audio.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AsQuranSettings settings = new AsQuranSettings(app);
        // With ARA saved as the reciter and its chapter-2 file recorded, the reader is expected to
        // start playing on resume.
        settings.setParameterReciterCode("ARA");
        settings.Save();
        reader.pause().resume();
        // The player is a private field, read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(reader.get(), "mMediaPlayer");
        assertTrue(player.isPlaying());
        reader.pause().stop();
        // State END means the player was released when the reader stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void LeavingTheReaderShutsItsSpeechEngineDown() throws Exception {
        ActivityController<FrgQuranDetall> reader = OpenChapter(OpenQuran(), 1);
        // The speech engine belongs to the verse list's adapter; Back destroys the reader, after
        // which it must be shut down.
        TextToSpeech tts = ReflectionHelpers.getField(Verses(reader).getAdapter(), "textToSpeech");
        Back(reader, main);
        assertTrue(shadowOf(tts).isShutdown());
    }

    /**
     * Overload of Text that looks a view up in a whole activity.
     */
    private static String Text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }
}
