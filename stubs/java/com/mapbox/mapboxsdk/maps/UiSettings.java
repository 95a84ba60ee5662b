// Stand-in for the Mapbox Maps SDK UI settings: whether the attribution and the logo are shown.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {

    private boolean attributionEnabled = true;
    private boolean logoEnabled = true;

    public void setAttributionEnabled(boolean enabled) {
        attributionEnabled = enabled;
    }

    public boolean isAttributionEnabled() {
        return attributionEnabled;
    }

    public void setLogoEnabled(boolean enabled) {
        logoEnabled = enabled;
    }

    public boolean isLogoEnabled() {
        return logoEnabled;
    }
}
