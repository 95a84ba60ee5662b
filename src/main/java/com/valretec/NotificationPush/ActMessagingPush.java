/*
 * Shows the notification held in AsCLT.CurrentNotification as a standalone screen, with its title
 * and message in two text views, and shows or hides a banner ad depending on
 * AsBilling.CONSTANTS_SHOW_ADS. The caller must set AsCLT.CurrentNotification before starting this
 * activity, and the up arrow closes it.
 */
package com.valretec.NotificationPush;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Lib.AsCLT;
import com.valretec.R;

public class ActMessagingPush extends AppCompatActivity {
    private AdView mAdView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_messagingpush);

        getSupportActionBar().setTitle(getString(R.string.app_name));
        getSupportActionBar().setSubtitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // When no notification was set, both text views keep the text the layout gives them.
        if (AsCLT.CurrentNotification != null) {
            TextView mTitle = findViewById(R.id.frg_messagingpush_title);
            TextView mContent = findViewById(R.id.frg_messagingpush_content);
            mTitle.setText(AsCLT.CurrentNotification.getTitle());
            mContent.setText(AsCLT.CurrentNotification.getMessage());
        }


        //ADS
        LinearLayout AdsLinearLayout = findViewById(R.id.general_banner_ll);
        if (AsBilling.CONSTANTS_SHOW_ADS) {
            AdsLinearLayout.setVisibility(View.VISIBLE);


            // Ads are initialized and requested only on this branch, so mAdView stays null
            // whenever ads are off.
            MobileAds.initialize(this, getString(R.string.admob_id));
            mAdView = findViewById(R.id.general_banner_adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        else{
            //HIDE
            AdsLinearLayout.setVisibility(View.GONE);
        }


    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts like the back button: it closes this activity rather than opening a
        // parent screen.
        onBackPressed();
        return true;
    }
}
