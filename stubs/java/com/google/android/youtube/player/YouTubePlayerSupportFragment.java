// YouTube Android Player API stand-in: an androidx Fragment that plays nothing and shows, as text, the video it was asked to load.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider, YouTubePlayer {

    private TextView screen;
    private String videoId = "";
    private PlayerStyle style = PlayerStyle.DEFAULT;
    private boolean fullscreen = false;

    public YouTubePlayerSupportFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setGravity(Gravity.CENTER);
        Show();
        return screen;
    }

    // A key is needed, as with the real service; no key, no player.
    public void initialize(String developerKey, OnInitializedListener listener) {
        if (developerKey == null || developerKey.trim().isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_KEY);
            return;
        }
        // Any non-blank key succeeds before this call returns; the real player checks the key with
        // the service and answers later.
        listener.onInitializationSuccess(this, this, false);
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
        this.style = style;
        Show();
    }

    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        System.out.println("YouTube stand-in - loadVideo:" + videoId);
        Show();
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        Show();
    }

    private void Show() {
        if (screen != null) {
            screen.setText("YouTube video: " + videoId + "\nstyle: " + style + (fullscreen ? "\nfullscreen" : ""));
        }
    }
}
