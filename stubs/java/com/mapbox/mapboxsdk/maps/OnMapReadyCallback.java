// Stand-in for the Mapbox Maps SDK callback that hands over the map once it is ready.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
