/*
 * Activity that plays one video, given by the "CodeYoutube" extra, in the YouTube player fragment
 * declared in its layout. With a code, it sets up the action bar and initializes the player with
 * the key from AsCLT. On success it loads the video in the minimal player style and keeps the
 * player for the fullscreen menu item. On failure it shows an error toast and finishes. Without a
 * code, the activity closes at once with the same message.
 */
package com.valretec.Fragment.VideoLive;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.valretec.Lib.AsCLT;
import com.valretec.R;

public class FrgYoutubeDirect extends AppCompatActivity {

    private YouTubePlayerSupportFragment youTubePlayerFragment;
    private String Title = "";
    private String CodeYoutube = "";
    private YouTubePlayer youtube_player = null;
    private Menu ActionBarMenu;

    final int      RequestExternalSDPermissionID = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_videolive_youtubedirect);
        try {
            // With no extras, or none under "CodeYoutube", CodeYoutube stays "" and the activity
            // takes the closing branch below.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                // This text is shown in the action bar; FrgVideoLive puts the localized place name
                // here.
                Title = b.getString("Title");
                CodeYoutube = b.getString("CodeYoutube", "");

            }
        } catch (Exception e) {
            System.out.println("ERROR-FrgQuranDetall: " + e.getMessage());
        }

        if (!CodeYoutube.equals("")) {
            //ANDROID ACTION BAR
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(Title);
            getSupportActionBar().setSubtitle("");

            // The fragment comes from the inflated layout, so setContentView must run before this
            // lookup.
            youTubePlayerFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.frg_videolive_youtubedirect_frgview);


            youTubePlayerFragment.initialize(AsCLT.GetApi_Key_Youtube(this), new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                    youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                    youTubePlayer.loadVideo(CodeYoutube);

                    // Stored only on success. Until then youtube_player stays null and the
                    // fullscreen menu item does nothing.
                    youtube_player = youTubePlayer;


                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                    System.out.println("***onInitializationFailure****");
                    // Same as an empty code: the screen closes with a message.
                    Toast.makeText(FrgYoutubeDirect.this, getString(R.string.lib_error_failed_load_video), Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        } else {

            // With no fragments on the back stack, onBackPressed finishes the activity, so no
            // player is set up on this path.
            onBackPressed();

            Toast.makeText(this, getString(R.string.lib_error_failed_load_video), Toast.LENGTH_SHORT).show();
        }


    }


    //--------------------------------------------------------------------
    //ACTION BAR GESTION
    //--------------------------------------------------------------------
    @Override
    public boolean onSupportNavigateUp() {
        // Up in the action bar finishes this activity directly, returning to the screen that
        // started it.
        finish();
        return true;
    }
    //--------------------------------------------------------------------
    // MENU DU HAUT TABLETTE/SMARTPHONE
    //--------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_youtubedirect, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_youtubedirect_fullscreen:
                // The item is reported as handled even when the player isn't ready yet, so a tap
                // before initialization is silently ignored.
                if (youtube_player != null) {
                    youtube_player.setFullscreen(true);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
