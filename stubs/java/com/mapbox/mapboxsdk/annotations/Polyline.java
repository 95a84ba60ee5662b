// Stand-in for the Mapbox Maps SDK polyline: a line through points with colour, width and opacity, kept in memory.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline {

    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final float alpha;

    Polyline(List<LatLng> points, int color, float width, float alpha) {
        this.points = new ArrayList<>(points);
        this.color = color;
        this.width = width;
        this.alpha = alpha;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public float getAlpha() {
        return alpha;
    }
}
