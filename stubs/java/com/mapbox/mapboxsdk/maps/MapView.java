// Stand-in for the Mapbox Maps SDK map view: an empty view that follows the lifecycle calls and hands out its MapboxMap.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private MapboxMap mapboxMap = null;
    private boolean destroyed = false;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // The map (its style) is made here; callbacks wait for it
    public void onCreate(Bundle savedInstanceState) {
        if (mapboxMap == null) {
            mapboxMap = new MapboxMap(this);
        }
        handler.post(this::DeliverMap);
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
        waiting.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    // The callback runs later on the main thread, once the map exists
    public void getMapAsync(OnMapReadyCallback callback) {
        if (destroyed) {
            return;
        }
        waiting.add(callback);
        if (mapboxMap != null) {
            handler.post(this::DeliverMap);
        }
    }

    private void DeliverMap() {
        if (destroyed || mapboxMap == null) {
            return;
        }
        List<OnMapReadyCallback> list = new ArrayList<>(waiting);
        waiting.clear();
        for (OnMapReadyCallback c : list) {
            c.onMapReady(mapboxMap);
        }
    }
}
