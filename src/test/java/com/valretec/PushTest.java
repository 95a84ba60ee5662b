/*
 * Robolectric tests that hand data messages straight to the app's
 * FirebaseMessagingService.onMessageReceived and then check the posted notifications, the stored
 * history, the message screen at the next start and the values a message can update. Message
 * builds the payload from a type, a name, a fixed id and a JSON array of key, title and content
 * triples, and Receive runs a fresh service for one message. KnowledgeTest.Start, Open and Next
 * launch MainActivity, open a drawer screen and read the next started activity. The tests show the
 * device language picking which text is notified, and the history listing the newest message
 * first.
 */
package com.valretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Fragment.Calendar.Lib.AsCalendarMuslim;
import com.valretec.Fragment.Support.Lib.Support;
import com.valretec.Fragment.VideoLive.FrgYoutubeDirect;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;
import com.valretec.NotificationPush.ActMessagingPush;
import com.valretec.NotificationPush.AsHistoryNotificationPush;
import com.valretec.NotificationPush.FirebaseMessagingService;
import com.valretec.NotificationPush.FrgMessagingPush;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Push messages as the FCM server would send them: the notification, the history and the message screens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void FreeUser() {
        // Premium is turned off before each test so the free-user gate on older history entries
        // applies.
        AsBilling.CONSTANTS_IS_USERPREMIUM = false;
    }

    @After
    public void CloseDialogs() {
        AppStartTest.CloseDialogs();
    }

    /** A data message; pairs are key (language or "value"), title, content. */
    private static RemoteMessage Message(String type, String name, String... keys) throws Exception {
        JSONArray array = new JSONArray();
        // Keys are read in threes; a count not divisible by three throws
        // ArrayIndexOutOfBoundsException on the missing title or content.
        for (int i = 0; i < keys.length; i += 3)
            array.put(new JSONObject().put("key", keys[i]).put("title", keys[i + 1]).put("content", keys[i + 2]));
        // A message id from System.nanoTime keeps each message distinct; id is always "7".
        return new RemoteMessage.Builder("123456@fcm.googleapis.com").setMessageId("m" + System.nanoTime())
                .addData("type", type).addData("name", name).addData("id", "7").addData("keys", array.toString()).build();
    }

    private void Receive(RemoteMessage message) {
        // setupService creates the service and runs onCreate before the message is delivered.
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
        service.onMessageReceived(message);
    }

    private static RemoteMessage Fasting() throws Exception {
        // French text comes first and English second, so the chosen text cannot depend on
        // position.
        return Message("MESSAGE", "MSG", "fr", "Bonjour", "Le jeûne commence demain", "en", "Hello", "Fasting starts tomorrow");
    }

    /** Title and text of the posted notifications. */
    private List<String> Notifications() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> all = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications())
            all.add(n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        return all;
    }

    private static Fragment Current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.appbar_content_frame);
    }

    private static AdapterView<?> OpenHistory(MainActivity main) throws Exception {
        return KnowledgeTest.Open(main, R.id.menu_main_lastnotification, R.id.frghistorynotificationpush_lst);
    }

    private static String RowTitle(AdapterView<?> list, int i) {
        // A null convertView makes the adapter build a fresh row for position i.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.format_lstnotificationpush_title)).getText().toString();
    }

    @Test
    public void MessageInEnglishIsNotifiedAndListedFirstInHistory() throws Exception {
        Receive(Message("MESSAGE", "MSG", "en", "Older", "First message", "fr", "Ancien", "Premier message"));
        // Sent second, so it should come first in the history.
        Receive(Fasting());
        List<String> posted = Notifications();
        assertTrue(posted.toString(), posted.contains("Hello: Fasting starts tomorrow"));
        assertTrue(posted.toString(), posted.contains("Older: First message"));
        // Under the default English locale the French titles are never posted.
        assertFalse(posted.toString(), posted.contains("Bonjour: Le jeûne commence demain"));
        AdapterView<?> list = OpenHistory(KnowledgeTest.Start());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Hello", RowTitle(list, 0));
        assertEquals("Older", RowTitle(list, 1));
        View row = list.getAdapter().getView(0, null, list);
        // A message received today is labelled with the "today" string.
        assertEquals(app.getString(R.string.lib_today), ((TextView) row.findViewById(R.id.format_item_lstadditive_textInfo)).getText().toString());
    }

    @Test
    @Config(qualifiers = "fr")
    public void MessageInFrenchIsNotifiedInFrench() throws Exception {
        Receive(Fasting());
        // Under French qualifiers only the French pair is posted, once.
        assertEquals("[Bonjour: Le jeûne commence demain]", Notifications().toString());
        assertEquals("Bonjour", RowTitle(OpenHistory(KnowledgeTest.Start()), 0));
    }

    @Test
    public void NextStartShowsTheMessageOnceWithinTenHours() throws Exception {
        Receive(Fasting());
        MainActivity main = KnowledgeTest.Start();
        assertTrue(Current(main) instanceof FrgMessagingPush);
        View root = Current(main).getView();
        assertEquals("Hello", ((TextView) root.findViewById(R.id.frg_messagingpush_title)).getText().toString());
        assertEquals("Fasting starts tomorrow", ((TextView) root.findViewById(R.id.frg_messagingpush_content)).getText().toString());
        // The second start does not show the same message again.
        assertFalse(Current(KnowledgeTest.Start()) instanceof FrgMessagingPush);
        // a message older than 10 hours is not shown
        Receive(Fasting());
        AsUser user = new AsUser(app);
        // The stored last message is dated 11 hours back, past the 10-hour limit, so the next
        // start skips it.
        user.getLastNotification().setDateCreated(AsLibGlobal.getDateAdd(new Date(), "sec", -11 * 3600));
        user.Save();
        assertFalse(Current(KnowledgeTest.Start()) instanceof FrgMessagingPush);
    }

    @Test
    public void QuestionOnTheMessageIsSentAsPushQuestion() throws Exception {
        Receive(Fasting());
        MainActivity main = KnowledgeTest.Start();
        // The question item opens the support form, and the looper is idled so its views exist.
        Current(main).onOptionsItemSelected(new RoboMenuItem(R.id.menu_notificationpush_question));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) main.findViewById(R.id.frg_support_email_ed)).setText("reader@mail.example");
        ((EditText) main.findViewById(R.id.frg_support_message_ed)).setText("From which city?");
        main.findViewById(R.id.frg_support_send_btn).performClick();
        // Sending starts an activity carrying the Support object, typed as a push-message
        // question.
        Support sent = (Support) KnowledgeTest.Next().getSerializableExtra("Support");
        assertEquals(Support.TypeSupport.FRM_NOTIFICATIONPUSH, sent.getTypeSupport());
    }

    @Test
    public void UpdateValuesChangesHijriCalibrationAndMeccaVideoCode() throws Exception {
        MainActivity main = KnowledgeTest.Start();
        String before = ((TextView) Current(main).getView().findViewById(R.id.frgprayertime_date_muslim)).getText().toString();
        // The Hijri date of tomorrow is taken before the calibration message arrives.
        String tomorrow = new AsCalendarMuslim(app, AsLibGlobal.getDateAdd(new Date(), "d", 1)).GetDateMuslimToString();
        // Update messages use the key "value" with an empty title; the content is the new value.
        Receive(Message("UPDATE-VALUES", "UPDATE-DAYCALENDARHIJRI", "value", "", "1"));
        Receive(Message("UPDATE-VALUES", "UPDATE-LINKVIDEOMECCA", "value", "", "Mecca123"));
        // Neither update message posts a notification.
        assertTrue(Notifications().isEmpty());
        main = KnowledgeTest.Start();
        String after = ((TextView) Current(main).getView().findViewById(R.id.frgprayertime_date_muslim)).getText().toString();
        // calibration +1: today shows what was tomorrow's Hijri date
        assertNotEquals(before, after);
        // With calibration 1, today's Hijri date equals what tomorrow's was before.
        assertEquals(tomorrow, after);
        KnowledgeTest.<View>Open(main, R.id.menu_main_mecca_and_medina, R.id.frg_videolive_mecca_btn).performClick();
        Intent video = KnowledgeTest.Next();
        assertEquals(FrgYoutubeDirect.class.getName(), video.getComponent().getClassName());
        // The video screen gets the code sent in the message.
        assertEquals("Mecca123", video.getStringExtra("CodeYoutube"));
    }

    @Test
    public void FreeUserTappingAnOlderEntryGetsThePremiumDialog() throws Exception {
        Receive(Message("MESSAGE", "MSG", "en", "Last week", "Old news"));
        AsHistoryNotificationPush history = new AsHistoryNotificationPush(app);
        // The first entry is dated seven days back and saved, so it is older than the message
        // received next.
        history.getLstNotificationPush().get(0).setDateCreated(AsLibGlobal.getDateAdd(new Date(), "d", -7));
        history.Save();
        Receive(Fasting());
        MainActivity main = KnowledgeTest.Start();
        AdapterView<?> list = OpenHistory(main);
        assertEquals("Last week", RowTitle(list, 1));
        // Position 1 is the older entry, since the newer message sits at position 0.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // No activity starts; the premium dialog shows instead.
        assertNull(KnowledgeTest.Next());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.lib_marketing_onlypremium),
                ((TextView) dialog.findViewById(R.id.dlgmarketingonlypremium_text_content)).getText().toString());
        dialog.dismiss();
        // today's entry opens the message screen
        list.performItemClick(null, 0, 0);
        Intent open = KnowledgeTest.Next();
        assertEquals(ActMessagingPush.class.getName(), open.getComponent().getClassName());
        ActMessagingPush act = Robolectric.buildActivity(ActMessagingPush.class, open).setup().get();
        assertEquals("Hello", ((TextView) act.findViewById(R.id.frg_messagingpush_title)).getText().toString());
    }
}
