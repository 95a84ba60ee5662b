/*
 * Robolectric tests open the Qibla screen from the main activity's drawer and check what it does
 * with the device state that was arranged first. GiveSensors, SavePosition and granted permissions
 * must come before OpenQibla, because the screen reads them when it starts. Heading pushes
 * orientation readings to the registered listeners. Results are read back from rotation
 * animations, the vibrator shadow, bitmaps and map annotations. mainController is shared between
 * OpenQibla and the tests so a test can pause, resume or destroy that same activity. The skin and
 * map activities are built by hand from the intent the main activity started.
 */
package com.valretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayTimeSettings;
import com.valretec.Fragment.Qibla.FrgQibla;
import com.valretec.Fragment.Qibla.FrgQiblaMap;
import com.valretec.Fragment.Qibla.FrgQiblaTypes;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Qibla: the compass with sensor events, its skins, the map, and the missing-sensor and no-position paths. */
@RunWith(RobolectricTestRunner.class)
public class QiblaTest {

    @After
    public void CloseAppDialogs() {
        // JUnit runs this after every test, passed or failed, so dialogs opened by one test do not
        // reach the next.
        AppStartTest.CloseDialogs();
    }

    /**
     * Set only by OpenQibla; MapWithoutSavedPositionOpensWithoutMarkers never calls it and so must
     * not use it.
     */
    private ActivityController<MainActivity> mainController;

    private static void Idle() {
        // Runs every task already queued on the main looper, so posted work such as fragment
        // commits and sensor-driven view updates is done before a test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A device with accelerometer, compass and an orientation sensor. */
    private static void GiveSensors() {
        Application app = RuntimeEnvironment.getApplication();
        // Without these features and the orientation sensor the screen takes its missing-sensor
        // path, as WithoutSensorsTheErrorDialogShows shows by skipping this helper.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
    }

    /** A position saved as a location fix would save it. */
    private static void SavePosition(double lat, double lng) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Must run before OpenQibla, since the screen reads the saved position as it opens.
        new AsPrayTimeSettings(RuntimeEnvironment.getApplication()).SetNewLastPosition(fix);
    }

    /** Starts the app's main activity and opens the Qibla screen from the drawer. */
    private MainActivity OpenQibla() {
        // setup() takes the activity through create, start and resume, so the drawer and its menu
        // exist.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        Idle();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Selecting the drawer item by id has the effect of tapping it; the idle after it lets the
        // fragment transaction commit before the instanceof check.
        nav.getMenu().performIdentifierAction(R.id.menu_main_qibla, 0);
        Idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.appbar_content_frame) instanceof FrgQibla);
        return main;
    }

    /**
     * Sends one orientation event whose first value is the heading in degrees, with the other two
     * at zero, then idles so the listener's UI updates run.
     */
    private static void Heading(float degrees) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
                .setValues(new float[]{degrees, 0f, 0f}).setTimestamp(System.nanoTime()).build());
        Idle();
    }

    private static float ToDegrees(Animation a) {
        assertTrue("not a rotation: " + a, a instanceof RotateAnimation);
        // RotateAnimation has no getter for its end angle, so its private mToDegrees field is read
        // by reflection; the assert first rejects any other animation type and names it in the
        // message.
        return ReflectionHelpers.getField(a, "mToDegrees");
    }

    private static long Vibrated() {
        Vibrator v = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Milliseconds recorded by the vibrator shadow; the tests read 0 as no vibration requested
        // yet.
        return shadowOf(v).getMilliseconds();
    }

    private static Bitmap Shown(ImageView v) {
        // Throws ClassCastException if the view holds anything but a BitmapDrawable.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void CompassFromParisShowsDistanceBearingAndFollowsHeading() {
        GiveSensors();
        SavePosition(48.8566, 2.3522);
        MainActivity main = OpenQibla();

        String title = ((TextView) main.findViewById(R.id.frgqibla_framelayout_txt_title)).getText().toString();
        System.out.println("QIBLA TITLE: " + title);
        // Takes the first integer before " km" as the distance, then the first decimal number
        // after it as the bearing, accepting '.' or ',' so the locale's decimal mark does not
        // matter; e.g. "4493 km … 119,2" gives km 4493 and bearing 119.2.
        Matcher m = Pattern.compile("(\\d+) km .*?(\\d+)[.,](\\d+)").matcher(title);
        assertTrue(title, m.find());
        int km = Integer.parseInt(m.group(1));
        float bearing = Float.parseFloat(m.group(2) + "." + m.group(3));
        // From Paris the accepted distance is 4451–4549 km and the bearing 119.2 ± 0.3 degrees.
        assertTrue("distance " + km, km > 4450 && km < 4550);
        assertEquals(119.2, bearing, 0.3);

        ImageView base = main.findViewById(R.id.frgqibla_framelayout_compass_base);
        ImageView needle = main.findViewById(R.id.frgqibla_framelayout_compass_indicator);
        Heading(40);
        assertEquals("40.0 \u00ba", ((TextView) main.findViewById(R.id.frgqibla_framelayout_txt_degree)).getText().toString());
        // The dial turns by minus the heading, while the needle goes to bearing minus heading: at
        // heading 40 that is 119.2 − 40 = 79.2 degrees.
        assertEquals(-40f, ToDegrees(base.getAnimation()), 0.01);
        assertEquals(bearing - 40, ToDegrees(needle.getAnimation()), 0.05);
        Heading(100);
        assertEquals(-100f, ToDegrees(base.getAnimation()), 0.01);
        assertEquals(bearing - 100, ToDegrees(needle.getAnimation()), 0.05);
        // At headings 40 and 100 the needle is still 79.2 and 19.2 degrees off the bearing, so no
        // vibration yet.
        assertEquals(0, Vibrated());

        // Heading meets the bearing: one vibration
        Heading(119);
        // 100 ms is the length the screen is expected to request when the heading comes within
        // about 0.2 degrees of the bearing.
        assertEquals(100, Vibrated());
        mainController.pause().stop().destroy();
    }

    @Test
    public void AlignmentAcrossNorthVibrates() {
        GiveSensors();
        // From 10N 40.2E the Kaaba lies at about 358 degrees
        SavePosition(10.0, 40.2);
        MainActivity main = OpenQibla();
        // 90 degrees is far from the bearing, so nothing vibrates.
        Heading(90);
        assertEquals(0, Vibrated());
        // 2 and about 358 degrees are 4 degrees apart across north, not 356; the vibration
        // expected here requires the alignment check to wrap at 360.
        Heading(2);
        assertEquals(100, Vibrated());
        mainController.pause().stop().destroy();
    }

    @Test
    public void ChosenSkinIsSavedAndUsedByTheCompass() {
        GiveSensors();
        SavePosition(48.8566, 2.3522);
        MainActivity main = OpenQibla();
        Application app = RuntimeEnvironment.getApplication();

        // Robolectric only records the started intent, so the skin picker is built below from that
        // intent.
        shadowOf(main).clickMenuItem(R.id.menu_qibla_compass);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FrgQiblaTypes.class.getName(), next.getComponent().getClassName());
        ActivityController<FrgQiblaTypes> typesController = Robolectric.buildActivity(FrgQiblaTypes.class, next).setup();
        FrgQiblaTypes types = typesController.get();
        GridView grid = types.findViewById(R.id.frg_qiblatypes_grid);
        // Seven skins are offered; cell 3 must show base image 3 at the 200×200 size the grid
        // decodes.
        assertEquals(7, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(3, null, grid);
        assertTrue(Shown(cell.findViewById(R.id.format_qibla_compass_base)).sameAs(
                AsLibGlobal.decodeSampledBitmapFromResource(app.getResources(), R.drawable.img_qibla_base_compass_3, 200, 200)));

        // Clicking the cell stores "3" as the user's Qibla template id and finishes the picker.
        grid.performItemClick(cell, 3, 3);
        assertEquals("3", new AsUser(app).getIdTemplateQibla());
        assertTrue(types.isFinishing());
        typesController.pause().stop().destroy();

        // Pausing and resuming stands for coming back from the picker; the compass is expected to
        // reload the saved skin then, at the 300×300 size.
        mainController.pause().resume();
        Idle();
        ImageView base = main.findViewById(R.id.frgqibla_framelayout_compass_base);
        ImageView needle = main.findViewById(R.id.frgqibla_framelayout_compass_indicator);
        assertTrue(Shown(base).sameAs(AsLibGlobal.decodeSampledBitmapFromResource(app.getResources(), R.drawable.img_qibla_base_compass_3, 300, 300)));
        assertTrue(Shown(needle).sameAs(AsLibGlobal.decodeSampledBitmapFromResource(app.getResources(), R.drawable.img_qibla_indicator_mecca_3, 300, 300)));
        // Comparing against skin 0 as well shows the bitmap checks above do not pass for any skin.
        assertFalse(Shown(base).sameAs(AsLibGlobal.decodeSampledBitmapFromResource(app.getResources(), R.drawable.img_qibla_base_compass_0, 300, 300)));
        mainController.pause().stop().destroy();
    }

    @Test
    public void MapHoldsBothMarkersTheLineAndTurnsTheUserMarker() throws Exception {
        GiveSensors();
        SavePosition(48.8566, 2.3522);
        MainActivity main = OpenQibla();
        Application app = RuntimeEnvironment.getApplication();
        // The heading is set before the map opens so the map can turn the user's marker to 185
        // degrees.
        Heading(185);

        shadowOf(main).clickMenuItem(R.id.menu_qibla_maps);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FrgQiblaMap.class.getName(), next.getComponent().getClassName());
        ActivityController<FrgQiblaMap> mapController = Robolectric.buildActivity(FrgQiblaMap.class, next).setup();
        FrgQiblaMap map = mapController.get();
        Idle();
        // The subtitle must start with a distance from 4400 to 4599 km.
        assertTrue(map.getSupportActionBar().getSubtitle().toString().matches("4[45]\\d\\d km.*"));

        final MapboxMap[] got = new MapboxMap[1];
        ((MapView) map.findViewById(R.id.mapView)).getMapAsync(m -> got[0] = m);
        Idle();
        List<Marker> markers = got[0].getMarkers();
        assertEquals(2, markers.size());
        // Marker 0 is the user, titled "#", and marker 1 the Kaaba; the line between them runs
        // from the user's point to the Kaaba's.
        assertEquals("#", markers.get(0).getTitle());
        assertEquals(48.8566, markers.get(0).getPosition().getLatitude(), 1e-6);
        assertEquals(FrgQibla.KAABA_LATITUDE, markers.get(1).getPosition().getLatitude(), 1e-6);
        assertEquals(FrgQibla.KAABA_LONGITUDE, markers.get(1).getPosition().getLongitude(), 1e-6);
        List<Polyline> lines = got[0].getPolylines();
        assertEquals(1, lines.size());
        assertEquals(2, lines.get(0).getPoints().size());
        assertEquals(2.3522, lines.get(0).getPoints().get(0).getLongitude(), 1e-6);
        assertEquals(FrgQibla.KAABA_LONGITUDE, lines.get(0).getPoints().get(1).getLongitude(), 1e-6);
        // The camera is fitted between the two points
        CameraPosition camera = got[0].getCameraPosition();
        // The camera target must lie strictly between the two points in both latitude and
        // longitude.
        assertTrue(camera.target.getLatitude() > 21.4 && camera.target.getLatitude() < 48.9);
        assertTrue(camera.target.getLongitude() > 2.3 && camera.target.getLongitude() < 39.9);
        // Country labels must use the English name field.
        assertEquals("{name_en}", got[0].getLayer("country-label-lg").getProperty("text-field"));

        // The timer turns the user's marker to the heading (185 degrees: icon_streetview_35)
        Bitmap expected = AsLibGlobal.decodeSampledBitmapFromResource(app.getResources(), R.drawable.icon_streetview_35, 50, 50);
        // The icon is changed by a timer, so the loop sleeps and idles up to 30 times, 100 ms
        // apart (about 3 s), stopping early once the bitmap matches; the assert after it fails if
        // it never did.
        for (int i = 0; i < 30 && !markers.get(0).getIcon().getBitmap().sameAs(expected); i++) {
            Thread.sleep(100);
            Idle();
        }
        assertTrue(markers.get(0).getIcon().getBitmap().sameAs(expected));
        mapController.pause().stop().destroy();
        mainController.pause().stop().destroy();
    }

    @Test
    public void MapWithoutSavedPositionOpensWithoutMarkers() {
        // Built with no intent and with no saved position, since SavePosition is not called in
        // this test.
        ActivityController<FrgQiblaMap> mapController = Robolectric.buildActivity(FrgQiblaMap.class).setup();
        final MapboxMap[] got = new MapboxMap[1];
        ((MapView) mapController.get().findViewById(R.id.mapView)).getMapAsync(m -> got[0] = m);
        Idle();
        assertEquals(0, got[0].getMarkers().size());
        mapController.pause().stop().destroy();
    }

    @Test
    public void WithoutSensorsTheErrorDialogShows() {
        // GiveSensors is skipped, so the device reports no compass.
        SavePosition(48.8566, 2.3522);
        OpenQibla();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.dialogerrornotcompass_txt_title);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lib_qibla_error_not_compass_title), title.getText().toString());
        // The settings button must close the dialog.
        dialog.findViewById(R.id.dialogerrornotcompass_btn_settings).performClick();
        assertFalse(dialog.isShowing());
        mainController.pause().stop().destroy();
    }

    @Test
    public void WithoutPositionAnErrorShowsAndALocationIsAskedFor() {
        GiveSensors();
        MainActivity main = OpenQibla();
        // No position is saved, so the screen shows its error block and hides the title.
        View error = main.findViewById(R.id.frgqibla_framelayout_message_error_ll);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(main.getString(R.string.lib_error_not_current_positions),
                ((TextView) main.findViewById(R.id.frgprayertime_general_message_error_txt)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.frgqibla_framelayout_txt_title).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A permission request must have been made for the location.
        assertNotNull(shadowOf(main).getLastRequestedPermission());

        // Permission granted and a network fix known: back on the screen, the compass has its position
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        // The location shadow returns this fix as the last known network location, and
        // pause/resume makes the screen look up its position again.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        mainController.pause().resume();
        Idle();
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(((TextView) main.findViewById(R.id.frgqibla_framelayout_txt_title)).getText().toString().matches("4[45]\\d\\d km.*"));
        mainController.pause().stop().destroy();
    }

    @Test
    public void LocationUpdatesAskedForWithoutPositionEndWithTheScreen() {
        GiveSensors();
        // Permissions are granted before the screen opens, so without a saved position it can
        // register for location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = OpenQibla();
        mainController.pause().resume();
        Idle();
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // Exactly one listener after pause and resume, so resuming must not register a second one.
        assertEquals(1, QiblaListeners(lm));
        mainController.pause().stop().destroy();
        // Destroying the activity must remove the screen's listener.
        assertEquals(0, QiblaListeners(lm));
    }

    /** The Qibla screen's listeners among those registered for location updates. */
    private static long QiblaListeners(LocationManager lm) {
        // Listener classes are matched by name prefix, so nested and anonymous classes of FrgQibla
        // count and listeners from other code do not.
        return shadowOf(lm).getLocationUpdateListeners().stream().filter(l -> l.getClass().getName().startsWith(FrgQibla.class.getName())).count();
    }
}
