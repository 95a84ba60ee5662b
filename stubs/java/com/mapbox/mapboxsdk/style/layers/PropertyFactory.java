// Stand-in for the Mapbox Maps SDK style property factory: only the text-field property.
package com.mapbox.mapboxsdk.style.layers;

public final class PropertyFactory {

    private PropertyFactory() {
    }

    public static PropertyValue<String> textField(String value) {
        return new PropertyValue<>("text-field", value);
    }
}
