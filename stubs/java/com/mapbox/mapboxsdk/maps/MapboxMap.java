// Stand-in for the Mapbox Maps SDK map: keeps style layers, markers, lines and the camera in memory; draws nothing.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.style.layers.Layer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MapboxMap {

    // Label layers of the default street style
    private static final String[] STYLE_LAYERS = {"country-label-lg", "country-label-md", "country-label-sm",
            "place-city-lg-n", "place-city-lg-s", "place-town"};

    private final MapView mapView;
    private final Map<String, Layer> layers = new LinkedHashMap<>();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private LatLngBounds cameraTargetBounds = null;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        for (String id : STYLE_LAYERS) {
            // Only these label layers exist here, so any other id gives null; the real map lists
            // the layers of its loaded style.
            layers.put(id, new Layer(id));
        }
    }

    public Layer getLayer(String layerId) {
        return layers.get(layerId);
    }

    public Marker addMarker(MarkerOptions markerOptions) {
        // A marker without an icon keeps a null icon here; the real map gives it the default
        // marker icon.
        Marker marker = markerOptions.getMarker();
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public Polyline addPolyline(PolylineOptions polylineOptions) {
        Polyline polyline = polylineOptions.getPolyline();
        polylines.add(polyline);
        return polyline;
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public void setCameraPosition(CameraPosition position) {
        // Unset parts (negative, null) keep the current value
        LatLng target = position.target != null ? position.target : cameraPosition.target;
        if (cameraTargetBounds != null) {
            target = new LatLng(
                    Math.max(cameraTargetBounds.getLatSouth(), Math.min(cameraTargetBounds.getLatNorth(), target.getLatitude())),
                    Math.max(cameraTargetBounds.getLonWest(), Math.min(cameraTargetBounds.getLonEast(), target.getLongitude())));
        }
        cameraPosition = new CameraPosition(target,
                position.zoom >= 0 ? position.zoom : cameraPosition.zoom,
                position.tilt >= 0 ? position.tilt : cameraPosition.tilt,
                position.bearing >= 0 ? position.bearing : cameraPosition.bearing);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds latLngBounds) {
        cameraTargetBounds = latLngBounds;
        setCameraPosition(cameraPosition);
    }

    // Nothing is animated: the camera is at its end position at once
    public void easeCamera(CameraUpdate update, int durationMs) {
        setCameraPosition(update.getCameraPosition(this));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // View size in pixels, for fitting bounds (a default screen size before layout)
    public int GetViewWidth() {
        return mapView.getWidth() > 0 ? mapView.getWidth() : 1080;
    }

    public int GetViewHeight() {
        return mapView.getHeight() > 0 ? mapView.getHeight() : 1920;
    }
}
