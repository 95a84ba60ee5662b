// Stand-in for the Mapbox Maps SDK entry point (com.mapbox.mapboxsdk.Mapbox): keeps the context and access token, no network.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {

    private static Mapbox INSTANCE;

    private final Context context;
    private final String accessToken;

    private Mapbox(Context context, String accessToken) {
        this.context = context;
        this.accessToken = accessToken;
    }

    // One instance per process; a new token replaces the old one
    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (INSTANCE == null || (accessToken != null && !accessToken.equals(INSTANCE.accessToken))) {
            INSTANCE = new Mapbox(context.getApplicationContext(), accessToken);
        }
        return INSTANCE;
    }
}
