/*
 * Runs the download screen and the start-up user upload against a local AppServer. A new server is
 * started before each test on the download host's port, with a fresh temporary data directory and
 * the app's server credentials, and stopped after. TapDownload reaches the DownloadFile screen
 * from the recitations list and returns the intent, so each test launches the screen itself.
 * RunDownloadManager then carries out the enqueued requests over HTTP, sets their status, waits
 * for the screen's timer and broadcasts completion. Tests check the written files, the free user's
 * download count, error texts and the uploads the server received.
 */
package com.valretec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valretec.Fragment.DownloadFile.DownloadFile;
import com.valretec.Fragment.Purchases.ActSubcription_Billing_Tools;
import com.valretec.Fragment.Quran.FrgQuranRecitations;
import com.valretec.Fragment.Quran.Lib.AsQuranSettings;
import com.valretec.Lib.AsUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.AppServer;

/** Downloads from the app's server stand-in, the free user's daily limit, and the user-data upload at start. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    static AppServer StartServer(Application app) throws Exception {
        // The server listens on the port of the download host string, so the URLs the app builds
        // reach it unchanged.
        int port = Uri.parse(app.getString(R.string.Host_Server_Download)).getPort();
        // Each server gets a new temporary directory, so data received in one test is not seen in
        // another.
        Path data = Files.createTempDirectory("appserver");
        return AppServer.Start(port, data, app.getString(R.string.User_Server), app.getString(R.string.UserPwd_Server));
    }

    private Application app;
    private AppServer server;

    @Before
    public void Start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StartServer(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void Stop() {
        AppStartTest.CloseDialogs();
        // Stopping the server frees the port for the server of the next test.
        server.Stop();
    }

    /** The recitations screen of a chapter; taps the download button of the first reciter and returns the started intent. */
    private Intent TapDownload(String chapter) {
        // Extras the recitations screen is opened with; the transliteration is left empty.
        Intent open = new Intent(app, FrgQuranRecitations.class).putExtra("ChapterID", chapter)
                .putExtra("ChapterName", "Chapter " + chapter).putExtra("ChapterTransliteration", "");
        Activity rec = Robolectric.buildActivity(FrgQuranRecitations.class, open).setup().get();
        ListView lst = rec.findViewById(R.id.frg_quranrecitations_lst);
        // Builds the first row's view straight from the adapter and taps its action icon; in these
        // tests that row is reciter ARA.
        lst.getAdapter().getView(0, null, lst).findViewById(R.id.format_quranrecitations_img_action).performClick();
        Intent next;
        // Drains the started-activity queue, skipping other intents, until DownloadFile appears.
        // An empty queue returns null and fails the assert.
        do next = shadowOf(rec).getNextStartedActivity(); while (next != null && !DownloadFile.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        return next;
    }

    /**
     * The download manager's part: fetch each enqueued URI from the stand-in into the request's destination, mark it
     * successful (failed on an HTTP error) and send ACTION_DOWNLOAD_COMPLETE. As on a device, the broadcast comes a
     * while after the new status: the screen's timer (a tick every 500 ms, each rewriting the status text) reads the
     * new status at least once before it (the second tick seen started after the change).
     */
    static void RunDownloadManager(DownloadFile screen) throws Exception {
        ShadowDownloadManager sdm = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
        TextView txt = screen.findViewById(R.id.act_download_txt_status);
        // Requests from earlier screens in the same test stay in the shadow, which is why finished
        // ones are skipped and never fetched twice.
        for (long id = 0; id < sdm.getRequestCount(); id++) { // ids run 0, 1, 2... in enqueue order
            ShadowDownloadManager.ShadowRequest sr = shadowOf(sdm.getRequest(id));
            if (sr.getStatus() == DownloadManager.STATUS_SUCCESSFUL || sr.getStatus() == DownloadManager.STATUS_FAILED) continue;
            HttpURLConnection c = (HttpURLConnection) new URL(sr.getUri().toString()).openConnection();
            // Starts as failed, so any response other than 200 leaves the status failed and writes
            // no file.
            int status = DownloadManager.STATUS_FAILED;
            if (c.getResponseCode() == 200) {
                File dest = new File(sr.getDestination().getPath());
                dest.getParentFile().mkdirs();
                try (InputStream in = c.getInputStream()) {
                    Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                status = DownloadManager.STATUS_SUCCESSFUL;
            }
            sr.setStatus(status);
            // A failure stops the timer at its first tick, with the server error shown.
            String failed = screen.getString(R.string.lib_error_not_acces_server);
            // Waits for up to two text changes, stopping early once the server error is shown.
            // Each wait allows 10 s and polls every 5 ms.
            for (int ticks = 0; ticks < 2 && !failed.contentEquals(txt.getText()); ticks++) {
                shadowOf(Looper.getMainLooper()).idle();
                String before = txt.getText().toString();
                long until = System.currentTimeMillis() + 10000;
                while (before.contentEquals(txt.getText())) {
                    assertTrue("no tick of the download screen's timer", System.currentTimeMillis() < until);
                    Thread.sleep(5);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            // The extra carries the request's id, so the screen can match the broadcast to its own
            // download.
            screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void DownloadQuranRecitationFromServer() throws Exception {
        DownloadFile screen = Robolectric.buildActivity(DownloadFile.class, TapDownload("1")).setup().get();
        // While the file is pending, the progress bar moves with the screen's timer (a tick every 500 ms).
        android.widget.ProgressBar bar = screen.findViewById(R.id.act_download_progressbar);
        // Polls up to 1000 times at 10 ms for the first timer tick to move the bar off 0.
        for (int i = 0; i < 1000 && bar.getProgress() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(bar.getProgress() > 0);
        RunDownloadManager(screen);

        // The server's file is at the path recorded for reciter ARA, chapter 1.
        String path = new AsQuranSettings(app).GetUrlMemoryDocument("ARA", "1");
        assertTrue(path, new File(path).isFile());
        // The saved file must match, byte for byte, the file the server holds under
        // files/quran/ARA/1.mp3.
        assertArrayEquals(Files.readAllBytes(server.GetDataDir().resolve("files/quran/ARA/1.mp3")), Files.readAllBytes(new File(path).toPath()));
        // Success: the tick icon, 100 %, one download counted for the free user; the screen closes after 4 s.
        ImageView img = screen.findViewById(R.id.act_download_img_status);
        assertEquals(View.VISIBLE, img.getVisibility());
        // Checks the bitmap's source resource rather than the drawable, because the image view
        // holds a BitmapDrawable.
        assertEquals(R.drawable.icon_correctly, shadowOf(((android.graphics.drawable.BitmapDrawable) img.getDrawable()).getBitmap()).getCreatedFromResId());
        assertTrue(((TextView) screen.findViewById(R.id.act_download_txt_status)).getText().toString().endsWith("100%"));
        assertEquals(1, new AsUser(app).getLstDownloadUserFree().size());
        // Advancing the looper clock by 4 s runs the delayed close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void FreeUserSixthDownloadOfTheDayIsRefused() throws Exception {
        // Five successful downloads, chapters 1 to 5, each destroyed after closing. The free count
        // grows by one each time.
        for (int chapter = 1; chapter <= 5; chapter++) {
            ActivityController<DownloadFile> screen = Robolectric.buildActivity(DownloadFile.class, TapDownload(String.valueOf(chapter))).setup();
            RunDownloadManager(screen.get());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertTrue(screen.get().isFinishing());
            screen.pause().stop().destroy();
            assertTrue(new File(new AsQuranSettings(app).GetUrlMemoryDocument("ARA", String.valueOf(chapter))).isFile());
            assertEquals(chapter, new AsUser(app).getLstDownloadUserFree().size());
        }
        // The request count taken before the sixth screen must not change, which shows that the
        // refusal happens before anything is enqueued.
        int requests = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
        DownloadFile screen = Robolectric.buildActivity(DownloadFile.class, TapDownload("6")).setup().get();
        assertEquals(requests, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        assertEquals(app.getString(R.string.lib_error_download_limited_userfree),
                ((TextView) screen.findViewById(R.id.act_download_txt_status)).getText().toString());
        Button subscribe = screen.findViewById(R.id.act_download_btn_action);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        assertEquals(app.getString(R.string.lib_showmeadvantages_userpremium), subscribe.getText().toString());
        subscribe.performClick();
        assertEquals(ActSubcription_Billing_Tools.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void NoNetworkShowsWifiError() throws Exception {
        // With no active network info, the screen shows the Wi-Fi error and enqueues nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DownloadFile screen = Robolectric.buildActivity(DownloadFile.class, TapDownload("1")).setup().get();
        assertEquals(app.getString(R.string.lib_error_not_acces_wifi),
                ((TextView) screen.findViewById(R.id.act_download_txt_status)).getText().toString());
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void ThirdLaunchUploadsUserData() throws Exception {
        // The first two starts upload nothing; the 500 ms wait gives any background send time to
        // reach the server.
        AppStartTest.StartApp();
        AppStartTest.StartApp();
        Thread.sleep(500);
        assertEquals(0, server.Received("senduser").size());
        // The install was two days ago: the upload waits for 24 h since the last one (set at the first start).
        AsUser user = new AsUser(app);
        // Moves the last send two days back and saves it, so the next start finds more than 24 h
        // elapsed.
        user.setLastDtSendUser_Server(new Date(System.currentTimeMillis() - 2 * 86400 * 1000L));
        user.Save();
        AppStartTest.StartApp();
        List<Map<String, String>> got = null;
        // Polls the server for up to 10 s, since the upload runs in the background.
        for (int i = 0; i < 100 && (got == null || got.isEmpty()); i++) {
            Thread.sleep(100);
            got = server.Received("senduser");
        }
        assertEquals(1, got.size());
        AsUser now = new AsUser(app);
        assertEquals(now.getIdUser(), got.get(0).get("userapp"));
        assertEquals(app.getString(R.string.User_Server), got.get(0).get("username"));
        // The JSON must carry the same IdUser as the "userapp" field.
        assertTrue(got.get(0).get("userappjson").contains("\"IdUser\":\"" + now.getIdUser() + "\""));
        assertNotNull(got.get(0).get("logalarm"));
        // A fourth start on the same day sends nothing more.
        AppStartTest.StartApp();
        Thread.sleep(500);
        assertEquals(1, server.Received("senduser").size());
    }
}
