/*
 * Serializable record of a named place, its latitude and longitude, and a status tag telling
 * whether it still needs reverse geocoding. The constructor sets everything except LastDate, which
 * stays null until setLastDate is called. The search screen biases geocoding toward a saved
 * position only when its tag is GOD.
 */
package com.valretec.Fragment.PrayerTime.SearchLocalisation;

import java.io.Serializable;
import java.util.Date;

public class AsLocationPosition implements Serializable {
    private String NameLocation;
    private double latitude, longitude;
    private Date LastDate;
    private TypePositions typePostions; //Pour savoir si la position a besoin de revérification

    public AsLocationPosition(TypePositions _typePostions, String _NameLocation, double _latitude, double _longitude) {
        this.typePostions = _typePostions;
        this.NameLocation = _NameLocation;
        this.latitude = _latitude;
        this.longitude = _longitude;
    }

    public String getNameLocation() {
        return NameLocation;
    }

    public void setNameLocation(String nameLocation) {
        NameLocation = nameLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Date getLastDate() {
        return LastDate;
    }

    public void setLastDate(Date lastDate) {
        LastDate = lastDate;
    }

    public TypePositions getTypePostions() {
        return typePostions;
    }

    public void setTypePostions(TypePositions typePostions) {
        this.typePostions = typePostions;
    }

    /**
     * The tag is printed first by toString, by its enum name.
     */
    public enum TypePositions {
        NONE,
        NEED_REVERSE_GEOCODE,
        BAD_REVERSE_GECODE,
        GOD

    }

    /**
     * Format is status, name, then coordinates in latitude,longitude order, e.g. "GOD -
     * Paris[48.85,2.35]".
     */
    @Override
    public String toString() {
        return typePostions + " - " + getNameLocation() + "[" + getLatitude() + "," + getLongitude() + "]";
    }
}
