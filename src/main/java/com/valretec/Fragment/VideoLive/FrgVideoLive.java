/*
 * Screen with two buttons that open live videos for Mecca and Medina in FrgYoutubeDirect, plus
 * optional banner and interstitial ads. Each button reads its video code from AsPrayTimeSettings
 * and uses a fixed code when the setting is empty. It passes the code, with a title, as extras.
 * When an interstitial is ready, a tap shows the ad instead of the video, so the user taps again
 * to open it. The action bar menu swaps this screen for the support form, tagged with the
 * video-live type.
 */
package com.valretec.Fragment.VideoLive;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayTimeSettings;
import com.valretec.Fragment.Support.FrgSupport;
import com.valretec.Fragment.Support.Lib.Support;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

public class FrgVideoLive extends Fragment {

    private View GeneralView = null;
    private Menu ActionBarMenu;
    private AdView mAdView = null;
    private InterstitialAd mInterstitialAd = null; //Pub PopUp
    private AsPrayTimeSettings asPrayTimeSettings = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GeneralView = inflater.inflate(R.layout.frg_videolive, container, false);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);  //Chargement du menu
        // Kept in a field because both click listeners read the links from it at tap time.
        asPrayTimeSettings = new AsPrayTimeSettings(getActivity());

        //Action BAR
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.lib_menu_mecca_and_medina);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");

        //RECUPERATION BOUTONS
        final ImageButton btn_mecca = (ImageButton) GeneralView.findViewById(R.id.frg_videolive_mecca_btn);
        final ImageButton btn_medina = (ImageButton) GeneralView.findViewById(R.id.frg_videolive_medina_btn);

        //----------------------------------------------
        btn_mecca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the ad is shown, this returns true and the click does nothing else. The
                // video opens only on a tap with no ad ready.
                if (ShowIntertitialAd() == false) {
                    Intent intent = new Intent(getActivity(), FrgYoutubeDirect.class);
                    Bundle b = new Bundle();
                    // The "Title" and "CodeYoutube" keys must match what FrgYoutubeDirect.onCreate
                    // reads. There the code goes into YouTubePlayer.loadVideo, so it is a video
                    // id, not a full URL.
                    b.putString("Title", getString(R.string.lib_mecca));

                    if (!asPrayTimeSettings.getLinkVideoMecca().isEmpty()) {
                        b.putString("CodeYoutube", asPrayTimeSettings.getLinkVideoMecca());
                    } else {
                        //URL BY DEFAULT
                        b.putString("CodeYoutube","KblXYyoWLkQ");
                    }
                    intent.putExtras(b); //Put your id to your next Intent
                    getActivity().startActivity(intent);
                }
            }
        });
        //----------------------------------------------
        btn_medina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("LINK VIDEO : " + asPrayTimeSettings.getLinkVideoMedina());
                if (ShowIntertitialAd() == false) {
                    Intent intent = new Intent(getActivity(), FrgYoutubeDirect.class);
                    Bundle b = new Bundle();
                    b.putString("Title", getString(R.string.lib_medina));
                    AsLibGlobal.Log("CodeYoutube:" + asPrayTimeSettings.getLinkVideoMedina());
                    if (!asPrayTimeSettings.getLinkVideoMedina().isEmpty()) {
                        b.putString("CodeYoutube", asPrayTimeSettings.getLinkVideoMedina());
                    } else {
                        //URL BY DEFAULT
                        b.putString("CodeYoutube","oiAOtqOBUuc");
                    }

                    intent.putExtras(b); //Put your id to your next Intent
                    getActivity().startActivity(intent);
                }
            }
        });

        //PUB INTEGRATION
        if (AsBilling.CONSTANTS_SHOW_ADS) {
            LinearLayout llAdView = (LinearLayout) GeneralView.findViewById(R.id.general_banner_ll);
            llAdView.setVisibility(View.VISIBLE);
            MobileAds.initialize(getActivity(), AsLibGlobal.getR_string(getActivity(), "admob_id"));
            // Gets the ad view defined in the layout
            mAdView = GeneralView.findViewById(R.id.general_banner_adView);
            mAdView.setVisibility(View.VISIBLE);
            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);

            // Interstial Pub
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(AsLibGlobal.getR_string(getActivity(), "admob_id_interstitial"));
            // The interstitial is requested once per view creation and never reloaded in this
            // class.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        return GeneralView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) mAdView.resume();
    }

    @Override
    public void onPause() {
        // Pause runs before super and destroy runs in onDestroyView, which ties the banner to this
        // view's lifetime rather than the fragment's.
        if (mAdView != null) mAdView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mAdView != null) mAdView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    public boolean ShowIntertitialAd() {
        boolean ReturnOK = false;
        // Returns true only after show was called. isLoaded is false while the request is still
        // pending or has failed, e.g. right after the screen opens.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            ReturnOK = true;
        }
        return ReturnOK;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_videolive, menu);

        ActionBarMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_videolive_question:
                Fragment NewFragment = new FrgSupport();

                Bundle args = new Bundle();
                // The enum's toString gives its name, here "FRM_VIDEOLIVE", under the key
                // "StringTypeSupport".
                args.putString("StringTypeSupport", Support.TypeSupport.FRM_VIDEOLIVE.toString());
                NewFragment.setArguments(args);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // The replace is not added to the back stack, so Back does not return to this
                // screen from the support form.
                transaction.replace(R.id.appbar_content_frame, NewFragment).commit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
