// Stand-in for the Mapbox Maps SDK camera update factory: fits a bounding box into the map view (Web Mercator zoom).
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public final class CameraUpdateFactory {

    private static final double TILE_SIZE = 512;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            public CameraPosition getCameraPosition(MapboxMap mapboxMap) {
                LatLng center = new LatLng(UnMercY((MercY(bounds.getLatNorth()) + MercY(bounds.getLatSouth())) / 2),
                        (bounds.getLonEast() + bounds.getLonWest()) / 2);
                // Zoom at which the box (0..1 of the world in each axis) fills the view less the padding
                double spanX = (bounds.getLonEast() - bounds.getLonWest()) / 360.0;
                double spanY = Math.abs(MercY(bounds.getLatNorth()) - MercY(bounds.getLatSouth()));
                double width = Math.max(1, mapboxMap.GetViewWidth() - 2 * padding);
                double height = Math.max(1, mapboxMap.GetViewHeight() - 2 * padding);
                double zoomX = spanX > 0 ? Log2(width / (spanX * TILE_SIZE)) : 22;
                double zoomY = spanY > 0 ? Log2(height / (spanY * TILE_SIZE)) : 22;
                double zoom = Math.max(0, Math.min(22, Math.min(zoomX, zoomY)));
                return new CameraPosition(center, zoom, 0, 0);
            }
        };
    }

    // Latitude to Web Mercator y, 0..1 from north to south
    private static double MercY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static double UnMercY(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    private static double Log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
