/*
 * Tests the Mecca and Medina live screen and the player activity it opens. OpenScreen starts the
 * app and selects the drawer item. OpenVideo then taps one of the screen's buttons, checks that
 * the next started activity is FrgYoutubeDirect and builds it from that intent. Screen reads the
 * text of the player's fragment. The tests check each button's default video code and title, a
 * Mecca code pushed through FirebaseMessagingService replacing the default, the question menu
 * opening support with the video type, and an empty or absent code closing the player with a
 * toast.
 */
package com.valretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.valretec.Fragment.VideoLive.FrgVideoLive;
import com.valretec.Fragment.VideoLive.FrgYoutubeDirect;
import com.valretec.NotificationPush.FirebaseMessagingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Mecca and Medina live: the two buttons, a pushed video code and the empty code. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @After
    public void CloseAppDialogs() {
        AppStartTest.CloseDialogs();
    }

    /** Opens the screen from the drawer. */
    private static MainActivity OpenScreen() throws Exception {
        MainActivity main = AppStartTest.StartApp();
        com.google.android.material.navigation.NavigationView nav = main.findViewById(R.id.nav_view);
        // Calls the activity's item handler directly instead of going through the menu view; the
        // idle then completes the fragment transaction before the assertion.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.menu_main_mecca_and_medina));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.appbar_content_frame) instanceof FrgVideoLive);
        return main;
    }

    /** Taps a button of the screen and starts the player activity it asks for. */
    private static FrgYoutubeDirect OpenVideo(int buttonId) throws Exception {
        MainActivity main = OpenScreen();
        // Drops whatever the app start launched, so the next started activity is the one the
        // button asks for.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(buttonId).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FrgYoutubeDirect.class.getName(), next.getComponent().getClassName());
        // setup() takes the player through create, start and resume; the idle runs any work it
        // posted to the main looper before its text is read.
        FrgYoutubeDirect player = Robolectric.buildActivity(FrgYoutubeDirect.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    private static String Screen(FrgYoutubeDirect player) {
        // The cast requires the player fragment's view to be a TextView; its text carries the
        // video code and the other player details checked below.
        return ((TextView) player.getSupportFragmentManager().findFragmentById(R.id.frg_videolive_youtubedirect_frgview).getView()).getText().toString();
    }

    @Test
    public void MeccaButton_PlaysDefaultCode_FullscreenReachesPlayer() throws Exception {
        FrgYoutubeDirect player = OpenVideo(R.id.frg_videolive_mecca_btn);
        assertEquals(player.getString(R.string.lib_mecca), player.getSupportActionBar().getTitle().toString());
        // With nothing pushed, the Mecca button plays its default code, and the text also names
        // MINIMAL.
        assertTrue(Screen(player).contains("KblXYyoWLkQ"));
        assertTrue(Screen(player).contains("MINIMAL"));
        // The fullscreen menu item must reach the player, whose text then mentions fullscreen.
        shadowOf(player).clickMenuItem(R.id.menu_youtubedirect_fullscreen);
        assertTrue(Screen(player).contains("fullscreen"));
    }

    @Test
    public void MedinaButton_PlaysDefaultCode() throws Exception {
        FrgYoutubeDirect player = OpenVideo(R.id.frg_videolive_medina_btn);
        assertEquals(player.getString(R.string.lib_medina), player.getSupportActionBar().getTitle().toString());
        assertTrue(Screen(player).contains("oiAOtqOBUuc"));
    }

    @Test
    public void PushedMeccaCode_IsTheOnePlayed() throws Exception {
        // buildService().create() runs the service's onCreate; the message is then delivered
        // directly: an UPDATE-VALUES message named UPDATE-LINKVIDEOMECCA, whose keys JSON carries
        // the new code in content.
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.example")
                .addData("type", "UPDATE-VALUES")
                .addData("name", "UPDATE-LINKVIDEOMECCA")
                .addData("keys", "[{\"key\":\"value\",\"title\":\"\",\"content\":\"Pushed_Code1\"}]")
                .build());
        // The player started after the message must play the pushed code rather than the default
        // one.
        FrgYoutubeDirect player = OpenVideo(R.id.frg_videolive_mecca_btn);
        assertTrue(Screen(player).contains("Pushed_Code1"));
    }

    @Test
    public void QuestionMenu_OpensSupportForVideo() throws Exception {
        MainActivity main = OpenScreen();
        // The question item must replace the content with FrgSupport, passing FRM_VIDEOLIVE under
        // StringTypeSupport so the message is typed as being about the live video.
        shadowOf(main).clickMenuItem(R.id.menu_videolive_question);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.appbar_content_frame);
        assertTrue(screen instanceof com.valretec.Fragment.Support.FrgSupport);
        assertEquals("FRM_VIDEOLIVE", screen.getArguments().getString("StringTypeSupport"));
    }

    @Test
    public void EmptyCode_ClosesWithToast() {
        // Built straight from an intent without an app start: an empty CodeYoutube extra makes the
        // player finish at once and show the load-failure toast.
        Intent intent = new Intent().putExtra("Title", "Mecca").putExtra("CodeYoutube", "");
        FrgYoutubeDirect player = Robolectric.buildActivity(FrgYoutubeDirect.class, intent).setup().get();
        assertTrue(player.isFinishing());
        assertEquals(player.getString(R.string.lib_error_failed_load_video), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void MissingCode_ClosesWithToast() {
        // With no CodeYoutube extra at all, the result is the same as with an empty one.
        FrgYoutubeDirect player = Robolectric.buildActivity(FrgYoutubeDirect.class, new Intent().putExtra("Title", "Mecca")).setup().get();
        assertTrue(player.isFinishing());
        assertEquals(player.getString(R.string.lib_error_failed_load_video), ShadowToast.getTextOfLatestToast());
    }
}
