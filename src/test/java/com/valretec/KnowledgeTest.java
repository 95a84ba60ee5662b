/*
 * Robolectric tests for the Knowledge, Hadith and Supplications drawer screens and the
 * FrgKnowledge_FRM_LST reader they open. Static helpers chain together. Start clears leftover
 * started intents and launches through AppStartTest.StartApp. Open picks a drawer item, and
 * WaitLoaded idles until no shown dialog holds a progress bar. Rows renders each adapter row, and
 * OpenTutorial taps a row and builds the reader from the intent Next returns. Premium state lives
 * in the static AsBilling.CONSTANTS_IS_USERPREMIUM; it is reset before and after each test because
 * statics outlive a test in the same JVM. Tests also write stored settings (the AsUser log,
 * AsKnowledgeSettings downloads) and register media with ShadowMediaPlayer.
 */
package com.valretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Fragment.DownloadFile.Document;
import com.valretec.Fragment.DownloadFile.DownloadFile;
import com.valretec.Fragment.DownloadFile.LstDocuments;
import com.valretec.Fragment.Knowledge.FrgKnowledge_FRM_LST;
import com.valretec.Fragment.Knowledge.Lib.AsKnowledgeSettings;
import com.valretec.Lib.AsUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** Knowledge, Hadith and Supplications lists from the drawer, and the tutorial reader they open. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

    /**
     * The app context each test uses to build settings objects and to locate files.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void FreeUser() {
        // Each test starts as a free user, so premium rows show their lock and premium actions
        // give the premium dialog.
        AsBilling.CONSTANTS_IS_USERPREMIUM = false;
    }

    @After
    public void CloseDialogs() {
        AppStartTest.CloseDialogs();
        // Reset again because PremiumEntryAndSoundGivePremiumDialogToFreeUser sets it to true, and
        // the static would carry into later tests.
        AsBilling.CONSTANTS_IS_USERPREMIUM = false;
    }

    /**
     * Advances the looper clock in 100 ms steps and sleeps 20 ms of real time per step; Idle(500)
     * runs five steps, 500 ms of looper time for about 100 ms of wall time.
     */
    static void Idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Recursive search of the view tree; a ProgressBar anywhere marks a dialog as the loading
     * dialog rather than another dialog.
     */
    private static boolean HasProgressBar(View v) {
        if (v instanceof android.widget.ProgressBar) return true;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (HasProgressBar(((android.view.ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    /** Idles until no loading dialog (dialog_inprocess) shows. */
    static void WaitLoaded() throws Exception {
        // At most 300 rounds of 50 ms, about 15 seconds; a round ends the wait only when no shown
        // dialog still shows with a progress bar, otherwise an AssertionError is thrown.
        for (int i = 0; i < 300; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Dialog d : ShadowDialog.getShownDialogs())
                busy |= d.isShowing() && HasProgressBar(d.getWindow().getDecorView());
            if (!busy) return;
        }
        throw new AssertionError("still loading");
    }

    /** Starts the app from the launcher, with no earlier started activity left over. */
    static MainActivity Start() throws Exception {
        // Empties the queue of started intents, so that Next later sees only what this test
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return AppStartTest.StartApp();
    }

    /** The next activity the app started, skipping permission requests; null if none. */
    static Intent Next() {
        Intent next;
        // Permission requests have no component and an action ending in REQUEST_PERMISSIONS; those
        // are skipped, while any other intent, or null on an empty queue, is returned.
        do next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() == null && String.valueOf(next.getAction()).endsWith("REQUEST_PERMISSIONS"));
        return next;
    }

    /** Opens a drawer item and returns the list or grid of its screen once loaded. */
    static <T extends View> T Open(MainActivity main, int drawerItem, int listId) throws Exception {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer item as a tap does; the idle lets the fragment
        // transaction commit before loading is awaited.
        assertTrue(nav.getMenu().performIdentifierAction(drawerItem, 0));
        shadowOf(Looper.getMainLooper()).idle();
        WaitLoaded();
        // The screen's fragment sits in appbar_content_frame; the result is cast to T unchecked,
        // so a wrong listId type fails only where the caller uses it.
        Fragment frg = main.getSupportFragmentManager().findFragmentById(R.id.appbar_content_frame);
        return frg.getView().findViewById(listId);
    }

    /** Each row's title as the adapter draws it, with " [locked]" when its lock shows. */
    static List<String> Rows(AdapterView<?> list, int titleId) {
        List<String> rows = new ArrayList<>();
        // getView with a null convertView builds a fresh row for every adapter position, not just
        // the rows on screen, so entries beyond the visible area are checked too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // List and grid rows share the format_knowledge_img_lock id, so one check covers all
            // three screens.
            boolean locked = row.findViewById(R.id.format_knowledge_img_lock).getVisibility() == View.VISIBLE;
            rows.add(((TextView) row.findViewById(titleId)).getText() + (locked ? " [locked]" : ""));
        }
        return rows;
    }

    private void AssertLists(List<String> knowledge, List<String> hadith, List<String> supplications) throws Exception {
        MainActivity main = Start();
        // All three screens are opened in turn in the same MainActivity, in drawer order.
        assertEquals(knowledge, Rows(Open(main, R.id.menu_main_knowledge, R.id.frg_knowledge_lst), R.id.format_knowledge_title));
        assertEquals(hadith, Rows(Open(main, R.id.menu_main_hadith, R.id.frg_knowledge_hadith_grid), R.id.format_grid_knowledge_title_txt));
        assertEquals(supplications, Rows(Open(main, R.id.menu_main_supplication, R.id.frg_knowledge_supplications_grid), R.id.format_grid_knowledge_title_txt));
    }

    @Test
    public void ListsShowTheirEntriesInEnglish() throws Exception {
        // As a free user, the last entry of each list except the supplications' Ramadan shows its
        // lock.
        AssertLists(Arrays.asList("Ablution (Wudu)", "The five pillars of Islam", "The prayer step by step [locked]"),
                Arrays.asList("Intentions", "Good character", "Forty hadith [locked]"),
                Arrays.asList("Morning and evening", "Meals", "Travel [locked]", "Ramadan"));
    }

    @Test
    @Config(qualifiers = "fr")
    public void ListsShowTheirEntriesInFrench() throws Exception {
        AssertLists(Arrays.asList("Les ablutions (Wudu)", "Les cinq piliers de l'islam", "La prière pas à pas [locked]"),
                Arrays.asList("Les intentions", "Le bon comportement", "Les quarante hadiths [locked]"),
                Arrays.asList("Matin et soir", "Les repas", "Le voyage [locked]", "Ramadan"));
    }

    @Test
    public void DownloadAllShowsWhileSongsAreMissing() throws Exception {
        MainActivity main = Start();
        // Each triple is the drawer item, the list or grid id, and that screen's download-all menu
        // item; nothing is downloaded in a fresh test environment, so each item must be visible.
        int[][] screens = {{R.id.menu_main_knowledge, R.id.frg_knowledge_lst, R.id.menu_knowledge_downloadall},
                {R.id.menu_main_hadith, R.id.frg_knowledge_hadith_grid, R.id.menu_knowledgehadith_downloadall},
                {R.id.menu_main_supplication, R.id.frg_knowledge_supplications_grid, R.id.menu_knowledgesupplications_downloadall}};
        for (int[] screen : screens) {
            Open(main, screen[0], screen[1]);
            assertTrue(shadowOf(main).getOptionsMenu().findItem(screen[2]).isVisible());
        }
    }

    @Test
    public void RotatingWhileAListLoadsClosesItsLoadingDialog() throws Exception {
        MainActivity main = Start();
        List<Runnable> loads = new ArrayList<>();
        // Collects each AsyncTask's work instead of running it, so the loading dialog stays up
        // while the activity is recreated.
        ShadowPausedAsyncTask.overrideExecutor(loads::add); // the load waits until the screen is gone
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().performIdentifierAction(R.id.menu_main_supplication, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // recreate destroys and rebuilds the activity, as a rotation does; the loading dialog must
        // close with the old instance.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        // An indexed loop also runs loads added while earlier ones run; WaitLoaded then shows that
        // no loading dialog reappears when the late loads finish.
        for (int i = 0; i < loads.size(); i++) loads.get(i).run();
        WaitLoaded();
    }

    /** Taps a row of a drawer screen's list and starts the reader it asks for. */
    private FrgKnowledge_FRM_LST OpenTutorial(int drawerItem, int listId, int position) throws Exception {
        MainActivity main = Start();
        AdapterView<?> list = Open(main, drawerItem, listId);
        // Only the position matters here; the view is null and the id is set equal to the
        // position.
        list.performItemClick(null, position, position);
        Intent intent = Next();
        assertEquals(FrgKnowledge_FRM_LST.class.getName(), intent.getComponent().getClassName());
        FrgKnowledge_FRM_LST reader = Robolectric.buildActivity(FrgKnowledge_FRM_LST.class, intent).setup().get();
        // Gives the reader 500 ms of looper time to run the work it posts while it starts.
        Idle(500);
        return reader;
    }

    private static String Text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void Click(android.app.Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // Each click is followed by 1000 ms of looper time, so page changes and player updates are
        // done before the asserts.
        Idle(1000);
    }

    @Test
    public void FrmTutorialPagesThroughItsItemsWithTheButtons() throws Exception {
        // The first Knowledge row uses the FRM layout: one item per page with a counter, the left
        // arrow hidden on the first page and the right arrow hidden on the last.
        FrgKnowledge_FRM_LST reader = OpenTutorial(R.id.menu_main_knowledge, R.id.frg_knowledge_lst, 0);
        assertEquals("Ablution (Wudu)", reader.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.frg_knowledgefrm_ll_general).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.frg_knowledgelst_general_ll).getVisibility());
        assertEquals("1 / 3", Text(reader, R.id.frg_knowledgefrm_content_counter));
        assertEquals("Intention", Text(reader, R.id.frg_knowledgefrm_content_title));
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.frg_knowledgefrm_content_btn_left).getVisibility());
        Click(reader, R.id.frg_knowledgefrm_content_btn_right);
        assertEquals("2 / 3", Text(reader, R.id.frg_knowledgefrm_content_counter));
        assertEquals("Hands, mouth and nose", Text(reader, R.id.frg_knowledgefrm_content_title));
        Click(reader, R.id.frg_knowledgefrm_content_btn_right);
        assertEquals("3 / 3", Text(reader, R.id.frg_knowledgefrm_content_counter));
        assertTrue(Text(reader, R.id.frg_knowledgefrm_content_txt).startsWith("Wash the face"));
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.frg_knowledgefrm_content_btn_right).getVisibility());
        Click(reader, R.id.frg_knowledgefrm_content_btn_left);
        assertEquals("2 / 3", Text(reader, R.id.frg_knowledgefrm_content_counter));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.frg_knowledgefrm_content_btn_right).getVisibility());
    }

    @Test
    public void StyleToolsSetDarkModeAndTextSizeAndKeepThem() throws Exception {
        FrgKnowledge_FRM_LST reader = OpenTutorial(R.id.menu_main_knowledge, R.id.frg_knowledge_lst, 0);
        ClickMenu(reader, R.id.menu_knowledgedetall_tools);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.include_styletools_ll_general).getVisibility());
        Click(reader, R.id.include_styletools_btn_dark);
        // Dark mode must set the content text to the light grey #CCCCCC.
        assertEquals(android.graphics.Color.parseColor("#CCCCCC"), ((TextView) reader.findViewById(R.id.frg_knowledgefrm_content_txt)).getCurrentTextColor());
        ((android.widget.SeekBar) reader.findViewById(R.id.include_styletools_seekbar_textsize)).setProgress(30);
        // A new AsKnowledgeSettings reads stored values, proving the dark mode and size 30 were
        // saved, not only applied.
        AsKnowledgeSettings saved = new AsKnowledgeSettings(app);
        assertTrue(saved.isModeDark());
        assertEquals(30, saved.getTextSize());
        // back closes the panel first
        reader.onBackPressed();
        assertEquals(View.GONE, reader.findViewById(R.id.include_styletools_ll_general).getVisibility());
        assertFalse(reader.isFinishing());
    }

    @Test
    public void OpeningATutorialLogsItAndTrimsTheTwoOldestEntries() throws Exception {
        AsUser user = new AsUser(app);
        List<HashMap<String, Date>> log = new ArrayList<>();
        // Stores 301 entries, OLD1 to OLD301; opening K1 appends one and trims the two oldest, so
        // 301 + 1 - 2 = 300 remain, starting at OLD3 with K1 last.
        for (int i = 1; i <= 301; i++) {
            HashMap<String, Date> entry = new HashMap<>();
            entry.put("OLD" + i, new Date());
            log.add(entry);
        }
        user.setLogKnowledge(log);
        user.Save();
        OpenTutorial(R.id.menu_main_knowledge, R.id.frg_knowledge_lst, 0);
        log = new AsUser(app).getLogKnowledge();
        assertEquals(300, log.size());
        assertTrue(log.get(0).containsKey("OLD3"));
        assertTrue(log.get(1).containsKey("OLD4"));
        assertTrue(log.get(299).containsKey("K1"));
    }

    @Test
    public void LstTutorialShowsItsItemsAsAList() throws Exception {
        // The second Hadith entry uses the LST layout: the FRM block is gone and all its items
        // show in one list.
        FrgKnowledge_FRM_LST reader = OpenTutorial(R.id.menu_main_hadith, R.id.frg_knowledge_hadith_grid, 1);
        assertEquals(View.GONE, reader.findViewById(R.id.frg_knowledgefrm_ll_general).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.frg_knowledgelst_general_ll).getVisibility());
        AdapterView<?> list = reader.findViewById(R.id.frg_knowledgelst_lstview);
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 is the second of three items; its title, subtitle and content each come from their
        // own TextView.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Speech", ((TextView) row.findViewById(R.id.format_lst_knowledgelst_title_txt)).getText().toString());
        assertEquals("Good words", ((TextView) row.findViewById(R.id.format_lst_knowledgelst_subtitle_txt)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.format_lst_knowledgelst_content_txt)).getText().toString().startsWith("Whoever believes"));
    }

    /**
     * Checks that the newest dialog shows the premium-only media text, then dismisses it so it can
     * be shown again later.
     */
    private static void AssertPremiumDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.dlgmarketingonlypremium_text_content);
        assertEquals(dialog.getContext().getString(R.string.lib_marketing_onlypremium_contentmedia), content.getText().toString());
        dialog.dismiss();
    }

    @Test
    public void PremiumEntryAndSoundGivePremiumDialogToFreeUser() throws Exception {
        MainActivity main = Start();
        AdapterView<?> list = Open(main, R.id.menu_main_knowledge, R.id.frg_knowledge_lst);
        // Position 2 is the locked entry; a free user's tap starts no activity and shows the
        // premium dialog instead.
        list.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Next());
        AssertPremiumDialog();
        // a premium sound: the entry opens, its play item gives the dialog instead of a download
        FrgKnowledge_FRM_LST reader = OpenTutorial(R.id.menu_main_supplication, R.id.frg_knowledge_supplications_grid, 0);
        ClickMenu(reader, R.id.menu_knowledgedetall_play);
        assertNull(Next());
        AssertPremiumDialog();
        // a premium user opens the premium entry
        AsBilling.CONSTANTS_IS_USERPREMIUM = true;
        // The list still belongs to the first MainActivity; with the premium flag now true, the
        // same locked tap starts the reader.
        list.performItemClick(null, 2, 2);
        assertEquals(FrgKnowledge_FRM_LST.class.getName(), Next().getComponent().getClassName());
    }

    private static void ClickMenu(android.app.Activity a, int id) throws Exception {
        // The item must be visible in the options menu before it is performed, so a hidden item
        // fails the test rather than running silently.
        Menu menu = shadowOf(a).getOptionsMenu();
        assertTrue(menu.findItem(id).isVisible());
        assertTrue(menu.performIdentifierAction(id, 0));
        Idle(300);
    }

    private static int ImageRes(ImageView view) {
        // Compares drawables by the resource they were created from, which tells the play icon
        // from the pause icon.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void MissingSoundOpensDownloadFileAndDownloadedSoundPlays() throws Exception {
        FrgKnowledge_FRM_LST reader = OpenTutorial(R.id.menu_main_knowledge, R.id.frg_knowledge_lst, 0);
        ClickMenu(reader, R.id.menu_knowledgedetall_play);
        Intent download = Next();
        assertEquals(DownloadFile.class.getName(), download.getComponent().getClassName());
        // The missing sound starts DownloadFile with a LstDocuments extra; its first document
        // names the knowledge entry K1 and the sound k1_main_sound.
        Document doc = ((LstDocuments) download.getSerializableExtra("Documents")).getLstDocuments().get(0);
        assertEquals(Document.TypeDownload.DOWNLOAD_KNOWLEDGE, doc.getTypeDownload());
        assertEquals("K1", doc.getCode());
        assertEquals("k1_main_sound", doc.getSubCode());
        // the sound as DownloadFile records it once fetched
        File mp3 = new File(app.getFilesDir(), "k1_main_sound.mp3");
        // Writes a 64-byte placeholder file, records its path in the document and registers it in
        // AsKnowledgeSettings, so the reader finds the sound as downloaded.
        try (FileOutputStream out = new FileOutputStream(mp3)) { out.write(new byte[64]); }
        doc.setUrlMemoryAbsolute(mp3.getAbsolutePath());
        new AsKnowledgeSettings(app).AddDocumentDownload(doc);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("file:///" + mp3.getAbsolutePath())), new ShadowMediaPlayer.MediaInfo(5000, 0));
        reader = OpenTutorial(R.id.menu_main_knowledge, R.id.frg_knowledge_lst, 0);
        ClickMenu(reader, R.id.menu_knowledgedetall_play);
        // With the sound present, play starts no activity and opens the player panel showing the
        // entry's title and the pause icon.
        assertNull(Next());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.include_playersounds_ll_general).getVisibility());
        assertEquals("Ablution (Wudu)", Text(reader, R.id.include_playersounds_txt_title));
        assertEquals(R.drawable.icon_pause_circle, ImageRes(reader.findViewById(R.id.include_playersounds_btn_play)));
        // the panel's button pauses it
        Click(reader, R.id.include_playersounds_btn_play);
        assertEquals(R.drawable.icon_play_circle, ImageRes(reader.findViewById(R.id.include_playersounds_btn_play)));
        // the next item stops the sound and releases its player
        MediaPlayer player = ReflectionHelpers.getField(reader, "mMediaPlayer");
        Click(reader, R.id.frg_knowledgefrm_content_btn_right);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
