/*
 * Robolectric tests of the prayer screen's location features: picking a place by typed search,
 * naming a device fix by reverse geocoding, and starting or stopping location updates according to
 * permissions and lifecycle. One GeocodingServer is started, on the port taken from the app's
 * geocoding host URL. All tests in the class share it until StopServer runs after the last one.
 * Before each test, location permissions are granted and a fresh MainActivity is built. Helpers
 * open the location dialog from the menu, drive the search screen, and poll the main looper until
 * asynchronous results arrive. A chosen place is read back through AsPrayTimeSettings.
 */
package com.valretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.valretec.Fragment.PrayerTime.FrgPrayerTime;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayTimeSettings;
import com.valretec.Fragment.PrayerTime.SearchLocalisation.AsLocationPosition;
import com.valretec.Fragment.PrayerTime.SearchLocalisation.FrgSearchLocalisation;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.GeocodingServer;

/** Location: manual search and reverse geocoding of a fix, through the geocoding stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @After
    public void CloseAppDialogs() {
        AppStartTest.CloseDialogs();
    }

    /**
     * The field is static because JUnit creates a new instance per test. An instance field would
     * try to start a second server on the same port.
     */
    private static GeocodingServer server;
    /**
     * Kept so that tests can drive the lifecycle (pause, resume, destroy) of this same activity.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void StartServerAndApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the first test starts the server; later tests reuse it.
        if (server == null) {
            // The stand-in as the README starts it: on the port of the app's base URL, checking the app's token
            int port = URI.create(app.getString(R.string.Host_Server_Geocoding)).getPort();
            server = GeocodingServer.Start(port, app.getString(R.string.mapbox_access_token));
        }
        // Location allowed, as after the user's first grant
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup runs create, start, resume and makes the activity visible, so the prayer screen is
        // showing when the test body begins.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        Idle();
    }

    @AfterClass
    public static void StopServer() {
        // Clearing the field lets a later run in the same JVM start a fresh server.
        if (server != null) server.Stop();
        server = null;
    }

    private static void Idle() {
        // This advances the main looper's clock by 50 ms. It runs messages already queued and any
        // delayed ones that fall due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void WaitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times. Each round sleeps 50 ms of real time so background network
        // threads can finish, then idles so their posted results reach the UI. That is about 5 s
        // in all.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Idle();
        }
        // Checking once more after the loop makes a timeout fail with the description of what
        // never happened.
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** The prayer screen's location dialog (menu_prayertime_location). */
    private Dialog LocationDialog() {
        shadowOf(main).clickMenuItem(R.id.menu_prayertime_location);
        Idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Looking for the manual button confirms that the latest dialog is the location dialog and
        // not some other dialog left open.
        assertNotNull(dialog.findViewById(R.id.dialogprayertimelocation_btn_manual));
        return dialog;
    }

    /** Manual button → the search screen; types the query in its SearchView. */
    private FrgSearchLocalisation Search(String query) throws Exception {
        // Robolectric records the intent that the manual button starts instead of launching it.
        // The test therefore builds the search activity itself from that recorded intent.
        LocationDialog().findViewById(R.id.dialogprayertimelocation_btn_manual).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FrgSearchLocalisation.class.getName(), next.getComponent().getClassName());
        FrgSearchLocalisation search = Robolectric.buildActivity(FrgSearchLocalisation.class, next).setup().get();
        Idle();
        // The SearchView sits in the action bar, outside the content view, so the search starts
        // from the window's decor view.
        SearchView searchView = Find(search.getWindow().getDecorView(), SearchView.class);
        assertNotNull("no SearchView in the action bar", searchView);
        // Passing true submits the query as if the user had pressed search.
        searchView.setQuery(query, true);
        ListView list = search.findViewById(R.id.frgprayertime_searchlocation_lst);
        // The wait ends when an adapter is present. The empty-query test shows this also happens
        // when there are zero matches.
        WaitFor("search results", () -> list.getAdapter() != null);
        return search;
    }

    /**
     * Depth-first search of the view tree. It returns the first view of the given type, or null if
     * there is none.
     */
    private static <T> T Find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = Find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    private String Subtitle() {
        CharSequence s = main.getSupportActionBar().getSubtitle();
        // The subtitle can be null before a place is named. Mapping null to an empty string lets
        // callers compare it without null checks.
        return s == null ? "" : s.toString();
    }

    @Test
    public void TypedPlaceShowsMatchesAndThePickedOneBecomesTheFavourite() throws Exception {
        FrgSearchLocalisation search = Search("Paris");
        ListView list = search.findViewById(R.id.frgprayertime_searchlocation_lst);
        // Both matches for the query are checked, in the order the adapter holds them.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Paris", ((TextView) row.findViewById(R.id.format_localisation_top_txt)).getText().toString());
        assertEquals("Paris, Île-de-France, France", ((TextView) row.findViewById(R.id.format_localisation_center_txt)).getText().toString());
        // The bottom line shows latitude and longitude joined by a comma.
        assertEquals("48.8566,2.3522", ((TextView) row.findViewById(R.id.format_localisation_bottom_txt)).getText().toString());
        assertEquals("Paris, Texas, United States",
                ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.format_localisation_center_txt)).getText().toString());

        // Clicking the first row saves it as the favourite and finishes the search screen.
        list.performItemClick(row, 0, 0);
        assertTrue(search.isFinishing());
        AsLocationPosition favourite = new AsPrayTimeSettings(main).getFavoritPosition();
        // Both ways of choosing a place, typed search here and the geocoded fix below, store the
        // same type, GOD.
        assertEquals(AsLocationPosition.TypePositions.GOD, favourite.getTypePostions());
        assertEquals("Paris", favourite.getNameLocation());
        assertEquals(48.8566, favourite.getLatitude(), 1e-6);

        // Back on the prayer screen: its name and its times
        mainController.pause().resume();
        Idle();
        assertEquals("Paris", Subtitle());
        String fajr = ((TextView) main.findViewById(R.id.frgprayertime_fajr_time)).getText().toString();
        // Only the shape of the time is checked, because the real value depends on the day the
        // test runs.
        assertTrue(fajr, fajr.matches(".*\\d{1,2}:\\d{2}.*"));
    }

    @Test
    public void LocationFixGetsTheNearestPlaceNameByReverseGeocoding() throws Exception {
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // Enabling the network provider lets the automatic button register for its updates.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        LocationDialog().findViewById(R.id.dialogprayertimelocation_btn_automatic).performClick();
        Idle();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(45.7485);
        fix.setLongitude(4.8467);
        fix.setTime(System.currentTimeMillis());
        // Delivers the fix to the listeners registered with the shadowed manager.
        shadowOf(lm).simulateLocation(fix);

        // The subtitle changes only after the reverse-geocoding reply has arrived and been posted
        // back to the UI, so the test polls for it.
        WaitFor("the reverse-geocoded name", () -> "Lyon".equals(Subtitle()));
        AsLocationPosition favourite = new AsPrayTimeSettings(main).getFavoritPosition();
        assertEquals(AsLocationPosition.TypePositions.GOD, favourite.getTypePostions());
        assertEquals("Lyon", favourite.getNameLocation());
        // The stored latitude is the named place's 45.7640, not the fix's 45.7485. The favourite
        // takes the geocoded coordinates.
        assertEquals(45.7640, favourite.getLatitude(), 1e-4);
    }

    /** A prayer screen opened while location is not allowed: it asks for it. */
    private FrgPrayerTime OpenWithoutLocationRights() {
        // Denying both permissions before building a second activity makes that activity's prayer
        // screen request them when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle();
        assertNotNull(shadowOf(other).getLastRequestedPermission());
        // The prayer fragment is looked up in appbar_content_frame so the tests can call its
        // permission callback directly.
        return (FrgPrayerTime) other.getSupportFragmentManager().findFragmentById(R.id.appbar_content_frame);
    }

    @Test
    public void GrantingLocationAtTheFirstPromptStartsTheUpdates() {
        FrgPrayerTime frg = OpenWithoutLocationRights();
        // Counting listeners before and after isolates the ones this callback adds from those the
        // @Before activity already registered.
        int before = shadowOf(Lm()).getLocationUpdateListeners().size();
        // Permissions are granted on the application before the callback, so any permission check
        // the fragment makes agrees with the result arrays.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        frg.onRequestPermissionsResult(1001, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(shadowOf(Lm()).getLocationUpdateListeners().size() > before);
    }

    @Test
    public void ApproximateLocationAloneStartsTheUpdatesWithoutAskingAgain() {
        FrgPrayerTime frg = OpenWithoutLocationRights();
        Object asked = shadowOf(frg.getActivity()).getLastRequestedPermission();
        int before = shadowOf(Lm()).getLocationUpdateListeners().size();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        frg.onRequestPermissionsResult(1001, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The same request object before and after shows that no second permission prompt was
        // issued: coarse location alone is enough.
        assertSame(asked, shadowOf(frg.getActivity()).getLastRequestedPermission());
        assertTrue(shadowOf(Lm()).getLocationUpdateListeners().size() > before);
    }

    @Test
    public void LeavingThePrayerScreenStopsItsLocationUpdates() {
        // the screen found no position, so it listens for a fix
        assertTrue(shadowOf(Lm()).getLocationUpdateListeners().size() > 0);
        // Destroying the activity must remove every listener the screen registered.
        mainController.pause().stop().destroy();
        assertTrue(shadowOf(Lm()).getLocationUpdateListeners().isEmpty());
    }

    private LocationManager Lm() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void QueryWithoutMatchLeavesAnEmptyListWithItsEmptyText() throws Exception {
        FrgSearchLocalisation search = Search("Atlantis");
        ListView list = search.findViewById(R.id.frgprayertime_searchlocation_lst);
        // The adapter exists but is empty, and the empty-text view is shown with the library's
        // message.
        assertEquals(0, list.getAdapter().getCount());
        TextView empty = search.findViewById(R.id.frgprayertime_searchlocation_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(search.getString(R.string.lib_searchlocation_empty), empty.getText().toString());
    }
}
