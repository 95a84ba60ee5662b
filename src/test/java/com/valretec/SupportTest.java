/*
 * Tests the support form opened from the drawer and the posting of its message to a local test
 * server. Send starts the app, opens FrgSupport, fills the email and message fields, taps Send and
 * returns the intent of the activity this starts. RunSendScreen builds FrgSupportSend from that
 * intent and polls the stored support list until its first message leaves SENDING. The tests cover
 * a good send, an empty message, a malformed address and a send with no server started. The
 * helpers set main and screen, which the tests read afterwards; server is set only by StartServer
 * and is stopped after each test.
 */
package com.valretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.valretec.Fragment.Support.FrgSupport;
import com.valretec.Fragment.Support.FrgSupportSend;
import com.valretec.Fragment.Support.Lib.AsGestionSupport;
import com.valretec.Fragment.Support.Lib.Support;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import server.AppServer;

/** The support form (drawer Support) and its sending to the app's server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /**
     * Shared Robolectric application; AsGestionSupport reads the stored support messages through
     * it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null in ServerDownStoresError, which never calls StartServer, so Stop has to check it
     * before stopping.
     */
    private AppServer server;
    private MainActivity main;
    private FrgSupportSend screen;

    @After
    public void Stop() {
        AppStartTest.CloseDialogs();
        if (server != null) server.Stop();
    }

    /** Opens Support from the drawer, fills the form and taps Send; returns the started send screen's intent, or null. */
    private Intent Send(String email, String message) throws Exception {
        // A fresh app start on each call; main is kept so a test can read the form's fields after
        // sending.
        main = AppStartTest.StartApp();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Fires the drawer item as a tap would; the idle that follows runs the fragment
        // transaction, so the next assertion can find FrgSupport.
        nav.getMenu().performIdentifierAction(R.id.menu_main_support, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.appbar_content_frame) instanceof FrgSupport);
        while (shadowOf(main).getNextStartedActivity() != null) ; // what the start opened (e.g. a permission request)
        ((EditText) main.findViewById(R.id.frg_support_email_ed)).setText(email);
        ((EditText) main.findViewById(R.id.frg_support_message_ed)).setText(message);
        main.findViewById(R.id.frg_support_send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A refused form starts no activity, so this returns null, which the refusal tests assert.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Runs the send screen until its post has ended; returns the stored status of the only message. */
    private Support.TypeStatusSuport RunSendScreen(Intent intent) throws Exception {
        // Checks that the send button launched FrgSupportSend, then builds that screen from the
        // same intent so it receives the same extras.
        assertEquals(FrgSupportSend.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(FrgSupportSend.class, intent).setup().get();
        List<Support> lst = null;
        // Up to 200 rounds of 50 ms, about 10 s, idling the main looper each round so the post's
        // result is handled; the loop stops as soon as the first stored message is no longer
        // SENDING.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            lst = new AsGestionSupport(app).getLst_Support();
            if (lst.get(0).getStatusSupport() != Support.TypeStatusSuport.SENDING) break;
        }
        // Exactly one message is stored, so the send screen must not add a second copy.
        assertEquals(1, lst.size());
        // Moves the looper clock on 3 s so the screen's delayed close runs; isFinishing then
        // confirms it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue("goes back after 3 s", screen.isFinishing());
        return lst.get(0).getStatusSupport();
    }

    private AppServer StartServer() throws Exception {
        return server = ServerTest.StartServer(app);
    }

    @Test
    public void SendsMessageToServer() throws Exception {
        // With the server running, the message is stored as SEND, one post reaches the support
        // path carrying the form's type, email and message, and the message field is emptied.
        StartServer();
        Intent intent = Send("reader@mail.example", "The Isha time is late in Lyon.");
        assertEquals(Support.TypeStatusSuport.SEND, RunSendScreen(intent));
        List<Map<String, String>> got = server.Received("support");
        assertEquals(1, got.size());
        // FRM_SUPPORT is the type used when Support is opened from the drawer; opening it from the
        // video screen gives FRM_VIDEOLIVE instead.
        assertEquals("FRM_SUPPORT", got.get(0).get("typesupport"));
        assertEquals("reader@mail.example", got.get(0).get("email"));
        assertEquals("The Isha time is late in Lyon.", got.get(0).get("message"));
        assertEquals("", ((EditText) main.findViewById(R.id.frg_support_message_ed)).getText().toString());
    }

    @Test
    public void EmptyMessageIsRefused() throws Exception {
        StartServer();
        // An empty message starts no send screen, so Send returns null; the toast gives the
        // reason, and nothing is stored or posted.
        assertNull(Send("reader@mail.example", ""));
        assertEquals(app.getString(R.string.lib_error_message_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new AsGestionSupport(app).getLst_Support().size());
        assertEquals(0, server.Received("support").size());
    }

    @Test
    public void WrongEmailIsRefused() throws Exception {
        StartServer();
        // An address without an @ is refused in the same way, and the email field is emptied as
        // well.
        assertNull(Send("reader.mail.example", "Hello"));
        assertEquals(app.getString(R.string.lib_error_email_incorrect), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) main.findViewById(R.id.frg_support_email_ed)).getText().toString());
        assertEquals(0, new AsGestionSupport(app).getLst_Support().size());
        assertEquals(0, server.Received("support").size());
    }

    @Test
    public void ServerDownStoresError() throws Exception {
        // No server is started here, so the post fails: the stored status is ERROR and the status
        // text shows the server-unreachable message.
        Intent intent = Send("reader@mail.example", "Is anyone there?");
        assertEquals(Support.TypeStatusSuport.ERROR, RunSendScreen(intent));
        assertEquals(app.getString(R.string.lib_error_not_acces_server),
                ((TextView) screen.findViewById(R.id.frg_supportsend_txt_status)).getText().toString());
    }
}
