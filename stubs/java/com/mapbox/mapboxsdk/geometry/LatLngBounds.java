// Stand-in for the Mapbox Maps SDK bounding box: the smallest box holding every point given to its builder.
package com.mapbox.mapboxsdk.geometry;

public class LatLngBounds {

    private final double north;
    private final double south;
    private final double east;
    private final double west;

    private LatLngBounds(double north, double east, double south, double west) {
        this.north = north;
        this.east = east;
        this.south = south;
        this.west = west;
    }

    public LatLng getCenter() {
        return new LatLng((north + south) / 2, (east + west) / 2);
    }

    public double getLatNorth() {
        return north;
    }

    public double getLatSouth() {
        return south;
    }

    public double getLonEast() {
        return east;
    }

    public double getLonWest() {
        return west;
    }

    public static final class Builder {
        private double north = -90, south = 90, east = -180, west = 180;
        private int count = 0;

        public Builder include(LatLng p) {
            north = Math.max(north, p.getLatitude());
            south = Math.min(south, p.getLatitude());
            east = Math.max(east, p.getLongitude());
            west = Math.min(west, p.getLongitude());
            count++;
            return this;
        }

        public LatLngBounds build() {
            if (count < 2) {
                // This stub throws IllegalStateException; the real builder throws its own
                // InvalidLatLngBoundsException for fewer than two points.
                throw new IllegalStateException("Cannot create a LatLngBounds from " + count + " items");
            }
            return new LatLngBounds(north, east, south, west);
        }
    }
}
