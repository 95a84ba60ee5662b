/*
 * Shows a map with the saved position, the Kaaba from FrgQibla and a straight line between them,
 * and keeps the position marker's icon turned to the current heading. onCreate sets up the action
 * bar and reads the last saved position, then asks the MapView for its map. The map callback adds
 * both markers and the line and fits the camera; only after that does it store the map in
 * GlobalmapboxMap. A Timer started at the end of onCreate ticks every 500 ms and hops to the UI
 * thread. Each tick swaps the icon of the marker titled "#" for one picked from
 * FrgQibla.GLOBAL_CURRENT_DEGREE in 10 degree bands, and the lifecycle overrides forward every
 * activity callback to the MapView.
 */
package com.valretec.Fragment.Qibla;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayTimeSettings;
import com.valretec.Fragment.PrayerTime.SearchLocalisation.AsLocationPosition;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;
import com.valretec.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that owns the MapView and the heading timer; the timer's inner task reaches the map
 * only through the GlobalmapboxMap field of this instance.
 */
public class FrgQiblaMap extends AppCompatActivity {

    /**
     * Non-null only between SetTimer_DegreeMap_Start and SetTimer_DegreeMap_Stop; Stop sets it
     * back to null, so calling Stop twice is harmless.
     */
    private Timer Timer_DegreeMap;
    /**
     * Stays null until onMapReady has added the markers, and stays null for good when there is no
     * position; the timer task tests it before touching the map.
     */
    private MapboxMap GlobalmapboxMap = null;
    /**
     * Source of the first marker and of one end of the line; null unless the saved position has
     * the type checked in onCreate.
     */
    private AsLocationPosition CurrentPosition = null;
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_qiblamaps);

        //---Ajout map click---
        AsUser asUser = new AsUser(this);
        asUser.AddClickMap();

        //-------------------
        AsPrayTimeSettings pSetting = new AsPrayTimeSettings(this);
        // getLastPosition is called once for the type test and again for the value, so both calls
        // must return the same saved position for the check to mean anything.
        if (pSetting.getLastPosition().getTypePostions() == AsLocationPosition.TypePositions.GOD) {
            CurrentPosition = pSetting.getLastPosition();
        }
        //---AdActionBar---
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title comes from a string resource, while the subtitle starts empty and is replaced
        // only when the launching intent carries extras.
        getSupportActionBar().setTitle(this.getResources().getString(R.string.lib_qibla_maps));
        getSupportActionBar().setSubtitle("");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The subtitle is read from the "SubTitleMap" extra; if extras exist without that key,
            // Bundle.getString gives null.
            getSupportActionBar().setSubtitle(extras.getString("SubTitleMap"));
        } else {
            getSupportActionBar().setSubtitle("");
        }
        //---START---
        Mapbox.getInstance(this, getString(R.string.mapbox_access_token));
        mapView = (MapView) findViewById(R.id.mapView);
        // The MapView must get onCreate with the saved state before getMapAsync, and it must then
        // get every later lifecycle call forwarded below, or it does not render or release its
        // resources.
        mapView.onCreate(savedInstanceState);

        // The callback runs later, once the map is ready, so every map setup step waits until
        // after onCreate has returned and the timer is already running.
        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(MapboxMap mapboxMap) {

                // Country labels are switched to the device language by pointing the text field at
                // a per-language property: "es" and "fr" get their own fields, and every other
                // language falls back to the English one.
                Layer countryLabelLayer = mapboxMap.getLayer("country-label-lg");
                if (AsLibGlobal.getLanguageDevice().equals("es")) {
                    countryLabelLayer.setProperties(
                            PropertyFactory.textField("{name_es}"));
                } else if (AsLibGlobal.getLanguageDevice().equals("fr")) {
                    countryLabelLayer.setProperties(
                            PropertyFactory.textField("{name_fr}"));
                } else {
                    countryLabelLayer.setProperties(
                            PropertyFactory.textField("{name_en}"));
                }


                // CurrentPosition is assigned only when the saved position is of type GOD. Without
                // it the map shows no markers, line or camera fit.
                if (CurrentPosition == null) return;
                // Both points are built only after the null check above, so a missing position
                // never reaches LatLng.
                LatLng What_Is_Your_Position = new LatLng(CurrentPosition.getLatitude(), CurrentPosition.getLongitude());
                LatLng La_Mecque = new LatLng(FrgQibla.KAABA_LATITUDE, FrgQibla.KAABA_LONGITUDE);
                // The first icon is only the initial look of the position marker; the timer
                // replaces it with a heading-specific icon twice a second.
                Icon _PosIcon = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview);
                Icon _MekaIcon = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_mecca_2);

                // The "#" title is the tag the timer uses to find this marker among all the
                // markers on the map.
                mapboxMap.addMarker(new MarkerOptions().position(What_Is_Your_Position).icon(_PosIcon).title("#"));
                // The Kaaba marker has no title, so the timer's title checks skip it and its icon
                // never changes.
                mapboxMap.addMarker(new MarkerOptions().position(La_Mecque).icon(_MekaIcon));

                // Centres on the user at zoom 1.5 at once, so the first frame shows the user's
                // area before the eased fit below takes over.
                mapboxMap.setCameraPosition(
                        new CameraPosition.Builder().target(What_Is_Your_Position).zoom(1.5).build());

                List<LatLng> polylineList = new ArrayList<>();
                polylineList.add(What_Is_Your_Position);
                polylineList.add(La_Mecque);

                LatLngBounds latLngBounds;
                // The box spans exactly the two points, so it is the smallest area that contains
                // both ends of the line.
                latLngBounds = new LatLngBounds.Builder()
                        .include(What_Is_Your_Position)
                        .include(La_Mecque)
                        .build();

                // Two points give one straight segment from the user to the Kaaba.
                mapboxMap.addPolyline(new PolylineOptions()
                        .addAll(polylineList)
                        .color(Color.parseColor("#C39263"))
                        .width(5f)
                        .alpha(.9f));

                // Confines the camera target to the same box, so panning cannot move the centre
                // outside the area between the two points.
                mapboxMap.setLatLngBoundsForCameraTarget(latLngBounds);
                // Animates over 2000 ms to fit the box with 150 padding on each side, starting
                // from the zoom 1.5 view set above.
                mapboxMap.easeCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 150),2000);

                // Hides the attribution and logo overlays on the map.
                mapboxMap.getUiSettings().setAttributionEnabled(false);
                mapboxMap.getUiSettings().setLogoEnabled(false);

                // Stored last, so the timer never sees a map whose markers have not yet been
                // added.
                GlobalmapboxMap = mapboxMap;
            }
        });

        // Started right away even though the map may not be ready; until GlobalmapboxMap is set,
        // each tick does nothing.
        SetTimer_DegreeMap_Start();
    }


    //---Up navigation closes the screen---
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Returning true marks the up action as handled once the activity is finishing.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then passes the same event to the MapView,
        // keeping the map's state in step with the activity.
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the map view is destroyed, so no further ticks are
        // scheduled against a map that is being torn down.
        SetTimer_DegreeMap_Stop();
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView write its own state into the same bundle that onCreate later passes
        // back to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }


    //---Timer Degree map---
    public void SetTimer_DegreeMap_Start() {
        // Stopping first means a repeated Start replaces the old timer instead of leaving two
        // timers rotating the same marker.
        SetTimer_DegreeMap_Stop();
        int DELAY = 0;
        // With DELAY 0 the first tick runs at once; the 500 ms PERIOD gives two icon updates per
        // second.
        int PERIOD = 500;
        Timer_DegreeMap = new Timer();
        TimerTaskDegreeMap TT_DegreeMap = new TimerTaskDegreeMap();
        // At a fixed rate, ticks that run late are caught up in a burst to keep the average rate,
        // rather than being spaced 500 ms from the last run.
        Timer_DegreeMap.scheduleAtFixedRate(TT_DegreeMap, DELAY, PERIOD);
    }

    public void SetTimer_DegreeMap_Stop() {
        if (Timer_DegreeMap != null) {
            // cancel stops future runs, purge drops the cancelled task from the timer's queue, and
            // nulling the field lets the next Start create a fresh Timer.
            Timer_DegreeMap.cancel();
            Timer_DegreeMap.purge();
            Timer_DegreeMap = null;
        }
    }

    /**
     * Inner class, so its run method can reach GlobalmapboxMap, getResources and runOnUiThread of
     * the enclosing activity.
     */
    class TimerTaskDegreeMap extends TimerTask {

        /**
         * Grows by 0.5 on each tick, matching the 500 ms period; after 10 ticks it holds 5.0. Each
         * Start builds a new task, so the count restarts from 0.
         */
        private double CountSegond = 0;

        public TimerTaskDegreeMap() {
            CountSegond = 0;
        }

        /**
         * Runs on the Timer's own thread, so the map work is posted to the UI thread, where map
         * objects are meant to be changed.
         */
        public void run() {

            // A TimerTask is used here only as a Runnable for runOnUiThread; it is never scheduled
            // on a Timer.
            runOnUiThread(new TimerTask() {
                public void run() {
                    try {
                        // Null until onMapReady finishes, and for good when there is no saved
                        // position, so early ticks and position-less screens skip all map work.
                        if (GlobalmapboxMap != null) {
                            // Rotate the position marker icon to the current heading
                            for (int i = 0; i < GlobalmapboxMap.getMarkers().size(); i++) {
                                // getTitle is checked for null before equals, so markers without a
                                // title, such as the Kaaba marker, are skipped without an
                                // exception.
                                if (GlobalmapboxMap.getMarkers().get(i).getTitle() != null) {
                                    if (GlobalmapboxMap.getMarkers().get(i).getTitle().equals("#")) {
                                        // Every marker titled "#" gets a freshly decoded icon for
                                        // the heading read at this tick; one tick is 500 ms, so a
                                        // heading change shows up within about half a second.
                                        GlobalmapboxMap.getMarkers().get(i).setIcon(GetIconCurrent(FrgQibla.GLOBAL_CURRENT_DEGREE));
                                    }
                                }
                            }
                        }

                    } catch (OutOfMemoryError e) {
                        // ignored
                    } catch (Exception e) {
                        // ignored
                    }
                }
            });
            // Counts the tick on the timer thread as soon as the UI work is posted, whether or not
            // the map update has run or failed.
            CountSegond = CountSegond + 0.5;
        }

        /**
         * Get the icon compass
         */
        private Icon GetIconCurrent_OLD(float _Rotation) {
            // Icon for headings outside 0 to 360, since no band below matches them; the same
            // drawable also serves 170 to 180.
            Icon Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_0);

            // Bands are 10 degrees wide, with an exclusive lower and inclusive upper bound, except
            // the first, which also takes exactly 0. A heading of 10 lands here, and 10.5 lands in
            // the next band.
            if (0 <= _Rotation && _Rotation <= 10) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_19);
            } else if (10 < _Rotation && _Rotation <= 20) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_18);
            } else if (20 < _Rotation && _Rotation <= 30) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_17);
            } else if (30 < _Rotation && _Rotation <= 40) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_16);
            } else if (40 < _Rotation && _Rotation <= 50) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_15);
            } else if (50 < _Rotation && _Rotation <= 60) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_14);
            } else if (60 < _Rotation && _Rotation <= 70) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_13);
            } else if (70 < _Rotation && _Rotation <= 80) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_12);
            } else if (80 < _Rotation && _Rotation <= 90) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_11);
            } else if (90 < _Rotation && _Rotation <= 100) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_10);
            } else if (100 < _Rotation && _Rotation <= 110) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_8);
            } else if (110 < _Rotation && _Rotation <= 120) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_6);
            } else if (120 < _Rotation && _Rotation <= 130) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_5);
            } else if (130 < _Rotation && _Rotation <= 140) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_4);
            } else if (140 < _Rotation && _Rotation <= 150) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_3);
            } else if (150 < _Rotation && _Rotation <= 160) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_2);
            } else if (160 < _Rotation && _Rotation <= 170) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_1);
            } else if (170 < _Rotation && _Rotation <= 180) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_0);
            } else if (180 < _Rotation && _Rotation <= 190) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_35);
            } else if (190 < _Rotation && _Rotation <= 200) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_34);
            } else if (200 < _Rotation && _Rotation <= 210) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_33);
            } else if (210 < _Rotation && _Rotation <= 220) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_32);
            } else if (220 < _Rotation && _Rotation <= 230) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_31);
            } else if (230 < _Rotation && _Rotation <= 240) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_30);
            } else if (240 < _Rotation && _Rotation <= 250) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_29);
            } else if (250 < _Rotation && _Rotation <= 260) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_28);
            } else if (260 < _Rotation && _Rotation <= 270) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_27);
            } else if (270 < _Rotation && _Rotation <= 280) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_27);
            } else if (280 < _Rotation && _Rotation <= 290) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_26);
            } else if (290 < _Rotation && _Rotation <= 300) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_24);
            } else if (300 < _Rotation && _Rotation <= 310) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_23);
            } else if (310 < _Rotation && _Rotation <= 320) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_22);
            } else if (320 < _Rotation && _Rotation <= 330) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_21);
            } else if (330 < _Rotation && _Rotation <= 340) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_20);
            } else if (340 < _Rotation && _Rotation <= 350) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_19);
            } else if (350 < _Rotation && _Rotation <= 360) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromResource(R.drawable.icon_streetview_19);
            }

            // Builds each icon straight from the drawable resource at its natural size, unlike
            // GetIconCurrent, which decodes a 50x50 sampled bitmap.
            return Ret;
        }

        /**
         * Get the position marker icon for the heading, decoded at 50x50
         */
        private Icon GetIconCurrent(float _Rotation) {
            // Decoded up front as the fallback for headings below 0, above 360 or NaN; every
            // comparison with NaN is false, so NaN also keeps this icon.
            Icon Ret =  IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_0, 50, 50));

            // Same band layout as GetIconCurrent_OLD. For example, a heading of 95 fails every
            // test up to 90 and matches 90 < 95 <= 100, giving icon_streetview_10.
            if (0 <= _Rotation && _Rotation <= 10) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_19, 50, 50));
            } else if (10 < _Rotation && _Rotation <= 20) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_18, 50, 50));
            } else if (20 < _Rotation && _Rotation <= 30) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_17, 50, 50));
            } else if (30 < _Rotation && _Rotation <= 40) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_16, 50, 50));
            } else if (40 < _Rotation && _Rotation <= 50) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_15, 50, 50));
            } else if (50 < _Rotation && _Rotation <= 60) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_14, 50, 50));
            } else if (60 < _Rotation && _Rotation <= 70) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_13, 50, 50));
            } else if (70 < _Rotation && _Rotation <= 80) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_12, 50, 50));
            } else if (80 < _Rotation && _Rotation <= 90) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_11, 50, 50));
            } else if (90 < _Rotation && _Rotation <= 100) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_10, 50, 50));
            } else if (100 < _Rotation && _Rotation <= 110) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_8, 50, 50));
            } else if (110 < _Rotation && _Rotation <= 120) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_6, 50, 50));
            } else if (120 < _Rotation && _Rotation <= 130) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_5, 50, 50));
            } else if (130 < _Rotation && _Rotation <= 140) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_4, 50, 50));
            } else if (140 < _Rotation && _Rotation <= 150) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_3, 50, 50));
            } else if (150 < _Rotation && _Rotation <= 160) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_2, 50, 50));
            } else if (160 < _Rotation && _Rotation <= 170) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_1, 50, 50));
            } else if (170 < _Rotation && _Rotation <= 180) {
                // 170 to 180 uses the same drawable as the fallback, so the icon for a heading in
                // this band looks the same as the one for an out-of-range value.
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_0, 50, 50));
            } else if (180 < _Rotation && _Rotation <= 190) {
                // Past 180 the icon numbers jump from 0 to 35 and then count down again as the
                // heading rises toward 360.
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_35, 50, 50));
            } else if (190 < _Rotation && _Rotation <= 200) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_34, 50, 50));
            } else if (200 < _Rotation && _Rotation <= 210) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_33, 50, 50));
            } else if (210 < _Rotation && _Rotation <= 220) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_32, 50, 50));
            } else if (220 < _Rotation && _Rotation <= 230) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_31, 50, 50));
            } else if (230 < _Rotation && _Rotation <= 240) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_30, 50, 50));
            } else if (240 < _Rotation && _Rotation <= 250) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_29, 50, 50));
            } else if (250 < _Rotation && _Rotation <= 260) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_28, 50, 50));
            } else if (260 < _Rotation && _Rotation <= 270) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_27, 50, 50));
            } else if (270 < _Rotation && _Rotation <= 280) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_27, 50, 50));
            } else if (280 < _Rotation && _Rotation <= 290) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_26, 50, 50));
            } else if (290 < _Rotation && _Rotation <= 300) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_24, 50, 50));
            } else if (300 < _Rotation && _Rotation <= 310) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_23, 50, 50));
            } else if (310 < _Rotation && _Rotation <= 320) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_22, 50, 50));
            } else if (320 < _Rotation && _Rotation <= 330) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_21, 50, 50));
            } else if (330 < _Rotation && _Rotation <= 340) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_20, 50, 50));
            } else if (340 < _Rotation && _Rotation <= 350) {
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_19, 50, 50));
            } else if (350 < _Rotation && _Rotation <= 360) {
                // 350 to 360 and 0 to 10 both use icon_streetview_19, so headings on either side
                // of 0 share one icon.
                Ret = IconFactory.getInstance(FrgQiblaMap.this).fromBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), R.drawable.icon_streetview_19, 50, 50));
            }

            // A new bitmap is decoded on each call, and the tick calls this every 500 ms; the
            // catch for OutOfMemoryError in run skips a tick if a decode fails.
            return Ret;
        }

    }

}
