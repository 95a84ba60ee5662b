/*
 * Tests the three home-screen widgets by placing each one through ShadowAppWidgetManager, tapping
 * its views and comparing the shown text with what AsPrayerTime and AsCalendarMuslim compute for
 * the same day. SetUp fixes the default time zone to Madrid's and stores Madrid as the favourite
 * position, so the widgets and the expected values use one place and one zone; TearDown restores
 * the zone. Tap clears the recorded broadcasts, clicks and idles, so the widget's receiver handles
 * the click and redraws before the next read. Forms 2 and 3 keep a day offset that the arrow taps
 * move and a tap on the time or main area resets to 0.
 */
package com.valretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.valretec.Fragment.Calendar.Lib.AsCalendarMuslim;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayTimeSettings;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayerTime;
import com.valretec.Fragment.PrayerTime.Lib.ObjectPrayerTime;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;
import com.valretec.Widget.Widget_Form_1;
import com.valretec.Widget.Widget_Form_2;
import com.valretec.Widget.Widget_Form_3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** The three home-screen widgets, placed and updated through AppWidgetManager. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private Application app;
    private ShadowAppWidgetManager widgets;
    /**
     * Saved so TearDown can put the JVM-wide default zone back for later tests.
     */
    private TimeZone zoneBefore;

    @Before
    public void SetUp() {
        zoneBefore = TimeZone.getDefault();
        // The zone matches the stored Madrid position, so day boundaries and HH:mm times come out
        // the same for the widget and for the expected values.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The center follows the GeoJSON order of longitude then latitude; text, Madrid, is what
        // the location fields must show.
        new AsPrayTimeSettings(app).SetNewFavoritePosition(CarmenFeature.fromJson(
                "{\"type\":\"Feature\",\"text\":\"Madrid\",\"place_name\":\"Madrid, Spain\",\"center\":[-3.7038,40.4168]}"));
    }

    @After
    public void TearDown() {
        TimeZone.setDefault(zoneBefore);
    }

    @Test
    public void Form1ShowsTheNextPrayerAndRefreshesOnTap() {
        // Creates the widget and runs its provider's update, so the view read next already holds
        // the first values.
        int id = widgets.createWidget(Widget_Form_1.class, R.layout.widget_form_1);
        View v = widgets.getViewFor(id);
        // Computed after the widget was drawn; the expected next prayer matches unless a prayer
        // time passes in between.
        ObjectPrayerTime now = new AsPrayerTime(app).GetPrayerTime(new Date());
        assertEquals(new AsPrayerTime(app).GetLibFasePrayerTime(now.getNextPrayerType()), Text(v, R.id.widget_form_1_txt_faceprayertime));
        assertEquals("Madrid", Text(v, R.id.widget_form_1_txt_location));
        assertEquals(AsLibGlobal.getDateFormat(now.getNextPrayerDate(), "HH:mm"), Text(v, R.id.widget_form_1_txt_time));
        // Seconds left until the next prayer, measured after the widget drew its timer.
        long left = AsLibGlobal.getDifferenceSegonsByDates(new Date(), now.getNextPrayerDate());
        // The widget counted from an earlier moment, so its value may be up to 2 s larger: with
        // left = 100, the texts for 100, 101 and 102 s are all accepted. The message shows what
        // the widget showed.
        assertTrue(Text(v, R.id.widget_form_1_txt_timer), Arrays.asList(AsLibGlobal.GetFormatTimerHH_MM_SS((int) left),
                AsLibGlobal.GetFormatTimerHH_MM_SS((int) left + 1), AsLibGlobal.GetFormatTimerHH_MM_SS((int) left + 2))
                .contains(Text(v, R.id.widget_form_1_txt_timer)));
        // Placing the widget records its class name in the user's widget list.
        assertTrue(new AsUser(app).getLstWidget().contains("Widget_Form_1"));

        // a tap asks this widget for an update
        shadowOf(app).clearBroadcastIntents();
        // The click fires the pending intent set on the main area, which Robolectric records as a
        // broadcast.
        v.findViewById(R.id.widget_form_1_ll_main).performClick();
        Intent tap = LastBroadcast();
        // The broadcast is an explicit update addressed to Widget_Form_1 itself.
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, tap.getAction());
        assertEquals(Widget_Form_1.class.getName(), tap.getComponent().getClassName());

        // removing it is recorded
        widgets.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Delivering ACTION_APPWIDGET_DELETED with the widget's id to the provider removes its
        // name from the list again.
        assertFalse(new AsUser(app).getLstWidget().contains("Widget_Form_1"));
    }

    @Test
    public void Form2ShowsFajrAndMaghribOfTheChosenDay() {
        int id = widgets.createWidget(Widget_Form_2.class, R.layout.widget_form_2);
        Tap(id, R.id.widget_form_2_ll_time); // back to today, whatever an earlier test left
        // Each AssertForm2 call takes the expected day offset from today.
        AssertForm2(id, 0);
        Tap(id, R.id.widget_form_2_btn_date_right);
        AssertForm2(id, 1);
        Tap(id, R.id.widget_form_2_btn_date_left);
        Tap(id, R.id.widget_form_2_btn_date_left);
        // The offset is kept between taps: +1 followed by two left taps lands on -1, not 0.
        AssertForm2(id, -1);
        Tap(id, R.id.widget_form_2_ll_time);
        AssertForm2(id, 0);
        assertTrue(new AsUser(app).getLstWidget().contains("Widget_Form_2"));

        // the rest of the widget refreshes it, as Widget_Form_1 does
        shadowOf(app).clearBroadcastIntents();
        // On Form 2 the time area resets the day, while the main area asks for an update.
        widgets.getViewFor(id).findViewById(R.id.widget_form_2_ll_main).performClick();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, LastBroadcast().getAction());
    }

    @Test
    public void Form3ShowsTheSixTimesWithTheNextOneHighlighted() {
        int id = widgets.createWidget(Widget_Form_3.class, R.layout.widget_form_3);
        // On Form 3 the main area resets the offset to today, as the time area does on Form 2.
        Tap(id, R.id.widget_form_3_ll_main);
        AssertForm3(id, 0);
        Tap(id, R.id.widget_form_3_btn_date_right);
        Tap(id, R.id.widget_form_3_btn_date_right);
        // Two right taps give +2; the next left tap brings it to +1.
        AssertForm3(id, 2);
        Tap(id, R.id.widget_form_3_btn_date_left);
        AssertForm3(id, 1);
        Tap(id, R.id.widget_form_3_ll_main);
        AssertForm3(id, 0);
        assertTrue(new AsUser(app).getLstWidget().contains("Widget_Form_3"));
    }

    private void AssertForm2(int id, int days) {
        View v = widgets.getViewFor(id);
        // The expected day is today plus the offset counted in days ("d").
        Date day = AsLibGlobal.getDateAdd(new Date(), "d", days);
        // The list follows the order Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha, so index 0 is Fajr
        // and index 4 is Maghrib.
        List<String> times = new AsPrayerTime(app).GetPrayerTime(day).getResultPrayerTimeUser();
        assertEquals("Madrid", Text(v, R.id.widget_form_2_txt_location));
        assertEquals(AsLibGlobal.getDateFormat(day, "dd MMMM yyyy"), Text(v, R.id.widget_form_2_txt_date));
        // The Hijri date of the same day, as the widget shows it.
        assertEquals(new AsCalendarMuslim(app, day).GetDateMuslimToString(), Text(v, R.id.widget_form_2_txt_date_muslim));
        assertEquals(app.getString(R.string.lib_fajr), Text(v, R.id.widget_form_2_txt_faceprayertime_fajr));
        assertEquals(times.get(0), Text(v, R.id.widget_form_2_txt_time_fajr));
        assertEquals(app.getString(R.string.lib_maghrib), Text(v, R.id.widget_form_2_txt_faceprayertime_maghrib));
        assertEquals(times.get(4), Text(v, R.id.widget_form_2_txt_time_maghrib));
    }

    private void AssertForm3(int id, int days) {
        View v = widgets.getViewFor(id);
        Date day = AsLibGlobal.getDateAdd(new Date(), "d", days);
        ObjectPrayerTime o = new AsPrayerTime(app).GetPrayerTime(day);
        assertEquals("Madrid", Text(v, R.id.widget_form_3_txt_location));
        // The date is formatted with the weekday name, in the default locale.
        assertEquals(AsLibGlobal.getDateFormat(day, "EEEE dd MMMM yyyy"), Text(v, R.id.widget_form_3_txt_date));
        assertEquals(new AsCalendarMuslim(app, day).GetDateMuslimToString(), Text(v, R.id.widget_form_3_txt_date_muslim));
        // The txt and row arrays follow the same order as getResultPrayerTimeUser, so index i
        // names the same prayer in all three.
        int[] txt = {R.id.widget_form_3_txt_time_fajr, R.id.widget_form_3_txt_time_sunrise, R.id.widget_form_3_txt_time_dhuhr,
                R.id.widget_form_3_txt_time_asr, R.id.widget_form_3_txt_time_maghrib, R.id.widget_form_3_txt_time_isha};
        int[] row = {R.id.widget_form_3_ll_fajr, R.id.widget_form_3_ll_sunrise, R.id.widget_form_3_ll_dhuhr,
                R.id.widget_form_3_ll_asr, R.id.widget_form_3_ll_maghrib, R.id.widget_form_3_ll_isha};
        // the next prayer is highlighted only on the day it falls on
        int next = AsLibGlobal.getDateFormat(day, "yyyyMMdd").equals(AsLibGlobal.getDateFormat(o.getNextPrayerDate(), "yyyyMMdd"))
                ? o.getNextPrayerType().ordinal() - 1 : -1;
        // The expected row is the next prayer's ordinal minus one: ordinal 5 highlights row 4,
        // Maghrib. If the next prayer falls on another day, next is -1 and no row is highlighted.
        for (int i = 0; i < 6; i++) {
            assertEquals(o.getResultPrayerTimeUser().get(i), Text(v, txt[i]));
            // Only the next prayer's row may use the select drawable, and every other row uses the
            // plain one; backgrounds are compared by their resource id.
            assertEquals("row " + i, i == next ? R.drawable.background_widget_prayertime_select : R.drawable.background_widget_prayertime,
                    BackgroundRes(v.findViewById(row[i]).getBackground()));
        }
    }

    /** A tap on a view of the placed widget: its broadcast goes to the widget's receiver. */
    private void Tap(int id, int viewId) {
        // Clearing first lets LastBroadcast see only this tap's broadcast; the idle lets the
        // receiver run and redraw the widget before it is read.
        shadowOf(app).clearBroadcastIntents();
        widgets.getViewFor(id).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent LastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Fails with "nothing sent" when the tap produced no broadcast.
        assertFalse("nothing sent", sent.isEmpty());
        return sent.get(sent.size() - 1);
    }

    private static String Text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int BackgroundRes(Drawable d) {
        // Robolectric records the resource id each drawable was loaded from, so this returns that
        // id rather than comparing pixels.
        return shadowOf(d).getCreatedFromResId();
    }
}
