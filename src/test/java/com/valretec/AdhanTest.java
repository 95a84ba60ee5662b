/*
 * Robolectric tests of the adhan alarm cycle. The user chooses a sound per prayer in FrgAdhan,
 * ServiceControl turns the saved settings into AlarmReceiver alarms plus one
 * ServiceControlReceiver alarm for its own next run, and firing an alarm posts a notification and
 * starts the static AsPrayerTimeAdhan.mMediaplayer. The tests work with Cairo's zone and a saved
 * Cairo position, and they compare the alarms the shadow AlarmManager holds with the prayer times
 * AsPrayerTime computes for yesterday, today and tomorrow. SetUp runs background tasks inline and
 * gives every audio source a length, so a fired alarm has finished once Fire returns; TearDown
 * releases the shared player and restores the zone.
 */
package com.valretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.valretec.Fragment.PrayerTime.Adhan.AsPrayerTimeAdhan;
import com.valretec.Fragment.PrayerTime.Adhan.AsPrayerTimeAdhan.TypeAlarmAdhan;
import com.valretec.Fragment.PrayerTime.Adhan.FrgAdhan;
import com.valretec.Fragment.PrayerTime.FrgSettings;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayTimeSettings;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayerTime;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayerTime.TypeFasePrayerTime;
import com.valretec.Fragment.PrayerTime.Lib.ObjectPrayerTime;
import com.valretec.Fragment.PrayerTime.ServiceAlarm.AlarmReceiver;
import com.valretec.Fragment.PrayerTime.ServiceAlarm.ServiceControl;
import com.valretec.Fragment.PrayerTime.ServiceAlarm.ServiceControlReceiver;
import com.valretec.Fragment.Quran.Lib.AsQuranSettings;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

/** Adhan alarms: choosing the adhan of a prayer, scheduling, ringing, stopping and boot. */
@RunWith(RobolectricTestRunner.class)
public class AdhanTest {
    /**
     * The Robolectric application, used as the Context for settings, services, alarms and
     * notifications.
     */
    private Application app;
    /**
     * The default zone before SetUp, restored in TearDown so later tests do not inherit Cairo
     * time.
     */
    private TimeZone zoneBefore;

    @Before
    public void SetUp() {
        zoneBefore = TimeZone.getDefault();
        // A fixed zone makes the computed prayer times, the day boundaries and the formatted
        // "HH:mm" in the notification all agree with the Cairo position saved below.
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Cairo"));
        app = RuntimeEnvironment.getApplication();
        // the alarm's background task runs at once, so each alarm has ended when Fire returns
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the player host knows every source as a 3 s sound
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // the place the user picked in the location search
        new AsPrayTimeSettings(app).SetNewFavoritePosition(CarmenFeature.fromJson(
                "{\"type\":\"Feature\",\"text\":\"Cairo\",\"place_name\":\"Cairo, Egypt\",\"center\":[31.2357,30.0444]}"));
    }

    /**
     * The player is a static field, so it is released and cleared here; otherwise the next test
     * would start with the previous test's player.
     */
    @After
    public void TearDown() {
        AppStartTest.CloseDialogs();
        if (AsPrayerTimeAdhan.mMediaplayer != null) AsPrayerTimeAdhan.mMediaplayer.release();
        AsPrayerTimeAdhan.mMediaplayer = null;
        TimeZone.setDefault(zoneBefore);
    }

    @Test
    public void ChoosingAnAdhanForDhuhrIsSavedAndShownOnItsCard() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        NavigationView nav = main.get().findViewById(R.id.nav_view);
        // Calling onNavigationItemSelected directly opens the prayer-time screen without going
        // through the drawer UI.
        main.get().onNavigationItemSelected(nav.getMenu().findItem(R.id.menu_main_timeprayer));
        Idle();
        // Before any choice, Dhuhr's card shows the beep icon.
        assertEquals(R.drawable.icon_beep, ShownIcon(main.get().findViewById(R.id.frgprayertime_dhuhr_typealarm)));

        main.get().findViewById(R.id.frgprayertime_dhuhr_cardview).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(FrgAdhan.class.getName(), open.getComponent().getClassName());
        // The main activity is paused and stopped, as it would be behind FrgAdhan, so that
        // restarting it later reloads the cards.
        main.pause().stop();
        FrgAdhan adhan = Robolectric.buildActivity(FrgAdhan.class, open).setup().get();
        assertEquals(app.getString(R.string.lib_dhuhr), adhan.getSupportActionBar().getSubtitle().toString());
        ListView lst = adhan.findViewById(R.id.frg_prayertime_adhan_lst);
        // the saved choice (Beep by default) is the checked row; the other prayers' list holds 32 built-in adhans
        assertEquals(4 + 32, lst.getAdapter().getCount());
        assertEquals(View.VISIBLE, Row(lst, app.getString(R.string.lib_adhan_beep)).findViewById(R.id.format_adhan_check_ll).getVisibility());
        assertEquals(View.GONE, Row(lst, app.getString(R.string.lib_adhan_vibrate)).findViewById(R.id.format_adhan_check_ll).getVisibility());

        int pos = Position(lst, app.getString(R.string.lib_adhan_vibrate));
        shadowOf(lst).performItemClick(pos);
        // Choosing an available row saves it and closes the screen, which the finishing check
        // confirms.
        assertTrue(adhan.isFinishing());
        AsPrayTimeSettings saved = new AsPrayTimeSettings(app);
        assertEquals(TypeAlarmAdhan.VIBRATE, saved.GetObjectAdhanPrayerTime(TypeFasePrayerTime.DHUHR).getTypeAlarmAdhan());
        assertEquals("SDV", saved.GetObjectAdhanPrayerTime(TypeFasePrayerTime.DHUHR).getTypeAdhan_Code());
        // Saving one prayer's choice leaves the other prayers at their default beep.
        assertEquals(TypeAlarmAdhan.BEEP, saved.GetObjectAdhanPrayerTime(TypeFasePrayerTime.ASR).getTypeAlarmAdhan());

        // Restarting and resuming the activity makes the card read the new setting, so Dhuhr now
        // shows vibrate while Asr still shows beep.
        main.restart().start().resume();
        Idle();
        assertEquals(R.drawable.icon_vibrate, ShownIcon(main.get().findViewById(R.id.frgprayertime_dhuhr_typealarm)));
        assertEquals(R.drawable.icon_beep, ShownIcon(main.get().findViewById(R.id.frgprayertime_asr_typealarm)));
    }

    @Test
    public void AnAdhanNotDownloadedCannotBeChosenAndFajrHasItsOwnList() {
        FrgAdhan adhan = Robolectric.buildActivity(FrgAdhan.class,
                new Intent(app, FrgAdhan.class).putExtra("TypefasePrayerTime", TypeFasePrayerTime.FAJR)).setup().get();
        ListView lst = adhan.findViewById(R.id.frg_prayertime_adhan_lst);
        // Fajr's list has its own 11 entries after the same four fixed rows.
        assertEquals(4 + 11, lst.getAdapter().getCount());
        // some are not downloaded, so the menu offers to download them all
        assertTrue(shadowOf(adhan).getOptionsMenu().findItem(R.id.menu_prayertimeadhan_downloadall).isVisible());
        int pos = Position(lst, app.getString(R.string.lib_adhan_template_af_m_mec));
        // not downloaded: the row offers the download, and a tap keeps the screen and the choice
        assertEquals(R.drawable.icon_download, ShownIcon(Row(lst, app.getString(R.string.lib_adhan_template_af_m_mec)).findViewById(R.id.format_adhan_second_img)));
        shadowOf(lst).performItemClick(pos);
        // The screen stays open and Fajr keeps its beep, so a tap on a row that is not downloaded
        // saves nothing.
        assertFalse(adhan.isFinishing());
        assertEquals(TypeAlarmAdhan.BEEP, new AsPrayTimeSettings(app).GetObjectAdhanPrayerTime(TypeFasePrayerTime.FAJR).getTypeAlarmAdhan());
    }

    @Test
    public void ServiceControlSchedulesAnAlarmAtEachComingPrayerTime() {
        StartServiceControlAsMainActivityDoes();
        List<Long> expected = ComingPrayerTimes();
        // An empty list would make the next comparison pass without checking anything, so at least
        // one coming prayer is required.
        assertFalse(expected.isEmpty());
        // The scheduled alarm times must equal the computed prayer times exactly: no alarm
        // missing, none for a prayer already past, and none extra.
        assertEquals(expected, AlarmTimes(AlarmReceiver.class));
        // the next control run: tomorrow 23:59
        Date control = AsLibGlobal.getDateAdd(AsLibGlobal.getDateObject(
                AsLibGlobal.getDateFormat(new Date(), "yyyy-MM-dd") + " 23:59:00", "yyyy-MM-dd HH:mm:ss"), "d", 1);
        // The control alarm is expected at 23:59 of the following day, built by parsing today's
        // date with that time and adding one day.
        assertEquals(List.of(control.getTime()), AlarmTimes(ServiceControlReceiver.class));

        // a second run replaces the alarms instead of adding more
        StartServiceControlAsMainActivityDoes();
        assertEquals(expected, AlarmTimes(AlarmReceiver.class));
        assertEquals(1, AlarmTimes(ServiceControlReceiver.class).size());
    }

    @Test
    public void LeavingTheSettingsAfterATuningLeavesNoAlarmAtTheOldTimes() {
        // The alarms are scheduled first, so the old times exist before the offsets are changed.
        StartServiceControlAsMainActivityDoes();
        ActivityController<FrgSettings> s = Robolectric.buildActivity(FrgSettings.class).setup();
        Preference tuning = s.get().getPreferenceScreen().findPreference("settings_tuning_offsets");
        tuning.getOnPreferenceClickListener().onPreferenceClick(tuning);
        Dialog d = ShadowDialog.getLatestDialog();
        // Three taps on Fajr's right arrow change its offset, which moves Fajr's prayer time.
        for (int i = 0; i < 3; i++) d.findViewById(R.id.dialogsettingstuningoffsets_fajr_imgright).performClick();
        d.findViewById(R.id.dialogsettingstuningoffsets_img_close).performClick();
        // Stopping the settings screen must start ServiceControl again; RunStartedServiceControl
        // fails if no such start is pending.
        s.pause().stop();
        RunStartedServiceControl();
        // ComingPrayerTimes is computed after the change, so it already includes the new offset,
        // and no alarm may remain at the old Fajr time.
        assertEquals(ComingPrayerTimes(), AlarmTimes(AlarmReceiver.class));
    }

    @Test
    public void TheNextAlarmPostsTheNotificationAndPlaysTheChosenAdhanUntilStop() throws Exception {
        // the user adds an audio file of his own and chooses it for the prayer that comes next
        File mp3 = new File(app.getFilesDir(), "my_adhan.mp3");
        // The file holds only 64 zero bytes; SetUp's media info provider gives every source a 3 s
        // length, so its content does not matter.
        try (FileOutputStream out = new FileOutputStream(mp3)) { out.write(new byte[64]); }
        new AsQuranSettings(app).AddAdhanCustom(mp3.getAbsolutePath());
        StartServiceControlAsMainActivityDoes();
        ScheduledAlarm next = NextAlarm();
        // The prayer that comes next is the one whose alarm NextAlarm found, so the custom sound
        // is chosen for the alarm that will fire.
        TypeFasePrayerTime fase = new AsPrayerTime(app).GetPrayerTime(new Date()).getNextPrayerType();
        Choose(fase, "my_adhan.mp3");

        Fire(next);
        // A prayer with sound posts its notification under id 1.
        Notification n = Shown(1);
        String time = AsLibGlobal.getDateFormat(new Date(next.getTriggerAtMs()), "HH:mm");
        // The notification text fills #1# with the prayer's name, #2# with the alarm time in the
        // device zone, and #3# with the saved place name.
        assertEquals(app.getString(R.string.lib_notification_is_time_prayer).replace("#1#", new AsPrayerTime(app).GetLibFasePrayerTime(fase))
                .replace("#2#", time).replace("#3#", "Cairo"), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("channel_Salat", n.getChannelId());
        assertEquals(DataSource.toDataSource(mp3.getAbsolutePath()), shadowOf(AsPrayerTimeAdhan.mMediaplayer).getDataSource());
        assertTrue(AsPrayerTimeAdhan.mMediaplayer.isPlaying());
        // The alarm that fired is no longer among the scheduled alarm times.
        assertFalse(AlarmTimes(AlarmReceiver.class).contains(next.getTriggerAtMs()));

        // Stop on the notification
        assertEquals(app.getString(R.string.lib_notification_btn_stopadhan), n.actions[0].title.toString());
        // Sending the first action's PendingIntent and running the looper must stop playback.
        n.actions[0].actionIntent.send();
        Idle();
        assertFalse(AsPrayerTimeAdhan.mMediaplayer.isPlaying());
    }

    @Test
    public void SilentTypeUsesTheSilentChannelAndDefaultBeepPlaysTheShortTone() {
        StartServiceControlAsMainActivityDoes();
        // The silent row is picked by its visible title in the adhan list.
        Choose(new AsPrayerTime(app).GetPrayerTime(new Date()).getNextPrayerType(), app.getString(R.string.lib_adhan_notification_not_sound));
        Fire(NextAlarm());
        // A silent alarm posts its notification under id 2, on a channel of low importance.
        Notification silent = Shown(2);
        assertEquals("channel_Salat_Silent", silent.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_LOW, Notifications().getNotificationChannel("channel_Salat_Silent").getImportance());
        // No player is created for the silent type, so the shared field stays null.
        assertNull(AsPrayerTimeAdhan.mMediaplayer);

        // the prayer after it keeps the default beep
        Fire(NextAlarm());
        assertEquals("channel_Salat", Shown(1).getChannelId());
        assertEquals(R.raw.beep, shadowOf(AsPrayerTimeAdhan.mMediaplayer).getSourceResId());
        assertTrue(AsPrayerTimeAdhan.mMediaplayer.isPlaying());
    }

    @Test
    public void BelowAndroidOOnlyTheSoundTypeNotificationPlaysTheDefaultSound() {
        StartServiceControlAsMainActivityDoes();
        Choose(new AsPrayerTime(app).GetPrayerTime(new Date()).getNextPrayerType(), app.getString(R.string.lib_adhan_notification_not_sound));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set through reflection so the code takes its path for releases before
        // channels; the finally block restores the real level for the rest of the run.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            Fire(NextAlarm());
            // Below Android O the silent notification must not request the default sound, while
            // the one after it must.
            assertEquals(0, Shown(2).defaults & Notification.DEFAULT_SOUND);
            Fire(NextAlarm());
            assertEquals(Notification.DEFAULT_SOUND, Shown(1).defaults & Notification.DEFAULT_SOUND);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void BelowAndroidMTheAlarmsWakeTheDevice() {
        int sdk = Build.VERSION.SDK_INT;
        // Only the scheduling runs under the lowered level; the assertions read the shadow's
        // alarms after the real level has been restored.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            StartServiceControlAsMainActivityDoes();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertFalse(Alarms().getScheduledAlarms().isEmpty());
        // Every scheduled alarm, control alarm included, must use RTC_WAKEUP.
        for (ScheduledAlarm a : Alarms().getScheduledAlarms()) assertEquals(AlarmManager.RTC_WAKEUP, a.getType());
    }

    @Test
    public void EachRungAlarmCountsInTheReliabilityPercentage() {
        AsUser user = new AsUser(app);
        // The first launch is set two days back and the count to 6, so a single fired alarm brings
        // the count to 7.
        user.setFirstDateLaunch(AsLibGlobal.getDateAdd(new Date(), "d", -2));
        user.setNumberLaunchAlarmAdhan(6);
        user.Save();
        StartServiceControlAsMainActivityDoes();
        Fire(NextAlarm());
        Shown(1);
        // 7 alarms in 2 days out of 7 expected a day
        assertEquals(50, new AsUser(app).getPercentageReliableAdhan());
    }

    @Test
    public void BootCompletedSchedulesTheAlarmsAgain() {
        StartServiceControlAsMainActivityDoes();
        List<Long> expected = AlarmTimes(AlarmReceiver.class);
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancelAll(); // a reboot loses every alarm
        assertTrue(AlarmTimes(AlarmReceiver.class).isEmpty());

        // The boot broadcast alone must rebuild the same prayer alarms and exactly one control
        // alarm.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Idle();
        assertEquals(expected, AlarmTimes(AlarmReceiver.class));
        assertEquals(1, AlarmTimes(ServiceControlReceiver.class).size());
    }

    // ---- helpers ----

    private void StartServiceControlAsMainActivityDoes() {
        // Starting the service only queues the intent in Robolectric; RunStartedServiceControl
        // then runs it.
        app.startService(new Intent(app, ServiceControl.class));
        RunStartedServiceControl();
    }

    private void RunStartedServiceControl() {
        // Takes the service start that is pending, so it fails unless something has just started
        // ServiceControl.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceControl.class.getName(), started.getComponent().getClassName());
        // Creates the service and delivers one start command, which runs the whole rebuild at
        // once.
        ServiceControl srv = Robolectric.buildService(ServiceControl.class, started).create().startCommand(0, 1).get();
        // The service must have called stopSelf once its work was done.
        assertTrue(shadowOf(srv).isStoppedBySelf());
    }

    /** Every prayer time of yesterday, today and tomorrow still to come, as the prayer screen computes them. */
    private List<Long> ComingPrayerTimes() {
        TreeSet<Long> times = new TreeSet<>();
        // Yesterday is included too, since a prayer time computed for another day can still lie
        // ahead; past times are filtered out.
        for (int d = -1; d <= 1; d++) {
            Date day = AsLibGlobal.getDateAdd(new Date(), "d", d);
            ObjectPrayerTime o = new AsPrayerTime(app).GetPrayerTime(day);
            for (String hhmm : o.getResultPrayerTime24h()) {
                // Each "HH:mm" time is joined with its day and parsed in the default zone, which
                // SetUp set to Cairo.
                Date t = AsLibGlobal.getDateObject(AsLibGlobal.getDateFormat(day, "dd-MM-yyyy") + " " + hhmm + ":00", "dd-MM-yyyy HH:mm:ss");
                // The TreeSet keeps the times sorted and drops duplicates, so they can be compared
                // with AlarmTimes.
                if (t.getTime() > System.currentTimeMillis()) times.add(t.getTime());
            }
        }
        return new ArrayList<>(times);
    }

    private List<Long> AlarmTimes(Class<?> receiver) {
        TreeSet<Long> times = new TreeSet<>();
        // Each alarm is matched to a receiver by the component of the intent saved inside its
        // PendingIntent.
        for (ScheduledAlarm a : Alarms().getScheduledAlarms())
            if (receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                times.add(a.getTriggerAtMs());
        return new ArrayList<>(times);
    }

    private ScheduledAlarm NextAlarm() {
        ScheduledAlarm next = null;
        for (ScheduledAlarm a : Alarms().getScheduledAlarms())
            if (AlarmReceiver.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())
                    && (next == null || a.getTriggerAtMs() < next.getTriggerAtMs())) next = a;
        assertNotNull(next);
        return next;
    }

    private void Fire(ScheduledAlarm alarm) {
        // Clearing first ensures that Shown sees only the notification posted by this alarm.
        Notifications().cancelAll();
        Alarms().fireAlarm(alarm);
        // Running the looper completes the receiver's work, since background tasks already run
        // inline.
        Idle();
    }

    private Notification Shown(int id) {
        Notification n = shadowOf(Notifications()).getNotification(id);
        // The message names the missing id, which tells a silent case from a sound case when a
        // test fails.
        assertNotNull("no notification " + id, n);
        return n;
    }

    /** Chooses the row of that title in the adhan screen of the prayer, as the prayer card opens it. */
    private void Choose(TypeFasePrayerTime fase, String title) {
        FrgAdhan adhan = Robolectric.buildActivity(FrgAdhan.class,
                new Intent(app, FrgAdhan.class).putExtra("TypefasePrayerTime", fase)).setup().get();
        ListView lst = adhan.findViewById(R.id.frg_prayertime_adhan_lst);
        shadowOf(lst).performItemClick(Position(lst, title));
        // A finishing screen shows that the row was accepted and saved.
        assertTrue(adhan.isFinishing());
    }

    private static int Position(ListView lst, String title) {
        for (int i = 0; i < lst.getAdapter().getCount(); i++)
            if (title.equals(Title(lst.getAdapter().getView(i, null, lst)))) return i;
        // An absent title fails the test with that title in the message instead of returning an
        // index.
        throw new AssertionError("no row " + title);
    }

    private static View Row(ListView lst, String title) {
        return lst.getAdapter().getView(Position(lst, title), null, lst);
    }

    private static String Title(View row) {
        return ((TextView) row.findViewById(R.id.format_adhan_title)).getText().toString();
    }

    private static int ShownIcon(View v) {
        // getCreatedFromResId gives the drawable resource the image view shows.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private ShadowAlarmManager Alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager Notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void Idle() {
        // Runs every task queued on the main looper, such as broadcasts, fragment changes and
        // posted callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
