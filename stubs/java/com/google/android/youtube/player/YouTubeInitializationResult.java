// YouTube Android Player API stand-in: why a player could not be initialised.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    INVALID_KEY
}
