// Stand-in for the Mapbox Maps SDK style layer: an id and the properties set on it, kept in memory.
package com.mapbox.mapboxsdk.style.layers;

import java.util.LinkedHashMap;
import java.util.Map;

public class Layer {

    private final String id;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public Layer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> v : values) {
            properties.put(v.name, v.value);
        }
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }
}
