/*
 * Fragment form of the single-notification screen: it shows the title and message of
 * AsCLT.CurrentNotification, a banner ad when AsBilling.CONSTANTS_SHOW_ADS is set, and an options
 * menu. The share item sends an invitation with the app name and the R.string.UrlGooglePlay link
 * through the system chooser. The question item replaces appbar_content_frame with FrgSupport, set
 * up for notification help. setHasOptionsMenu makes the host call onCreateOptionsMenu and route
 * item taps to onOptionsItemSelected.
 */
package com.valretec.NotificationPush;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Fragment.Support.FrgSupport;
import com.valretec.Fragment.Support.Lib.Support;
import com.valretec.Lib.AsCLT;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.NotificationPush.Lib.ShowNotification;
import com.valretec.R;

public class FrgMessagingPush extends Fragment {
    private View GeneralView = null;

    private Menu ActionBarMenu;

    private ShowNotification showNotification;

    private AdView mAdView = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        GeneralView = inflater.inflate(R.layout.frg_messagingpush, container, false);
        // Without this call the menu_notificationpush items would never be inflated for this
        // fragment.
        setHasOptionsMenu(true);


        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");


        // When no notification is set, the views keep the layout's own text.
        if (AsCLT.CurrentNotification != null) {
            TextView mTitle = GeneralView.findViewById(R.id.frg_messagingpush_title);
            TextView mContent = GeneralView.findViewById(R.id.frg_messagingpush_content);
            mTitle.setText(AsCLT.CurrentNotification.getTitle());
            mContent.setText(AsCLT.CurrentNotification.getMessage());
        }


        //ADS
        try {
            // Any exception during ad setup is caught and ignored, so the screen stays usable
            // without a banner. When ads are off, the banner layout is never hidden here, so its
            // visibility comes from the layout file.
            if (AsBilling.CONSTANTS_SHOW_ADS) {
                LinearLayout AdsLinearLayout = GeneralView.findViewById(R.id.general_banner_ll);
                AdsLinearLayout.setVisibility(View.VISIBLE);


                MobileAds.initialize(getActivity(), AsLibGlobal.getR_string(getActivity(),  "admob_id"));
                mAdView = GeneralView.findViewById(R.id.general_banner_adView);
                mAdView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);

            }
        }
        catch(Exception exAds) {

        }

        return GeneralView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notificationpush, menu);
        ActionBarMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_notificationpush_shared:

                // Share acts only when a notification is set, yet the shared text is the app
                // invitation, not the notification's content; the tap is consumed either way.
                if(AsCLT.CurrentNotification != null) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/html");
                    // The same getR_string lookup supplies both the subject and the chooser title.
                    share.putExtra(android.content.Intent.EXTRA_SUBJECT, AsLibGlobal.getR_string(getActivity(), "2131689528"));

                    // The text becomes the download label, a space, the app name and "!!", then
                    // two newlines, the store link and a final newline.
                    String Str_valueofshared_one= getString(R.string.lib_download_app) + " " + getString(R.string.app_name) + "!!" + "\n" + "\n";
                    String Str_valueofshared_link= getString(R.string.UrlGooglePlay)+ "\n";

                    share.putExtra(android.content.Intent.EXTRA_TEXT, Str_valueofshared_one + Str_valueofshared_link);
                    startActivity(Intent.createChooser(share, AsLibGlobal.getR_string(getActivity(), "2131689528")));
                }

                return true;

            case R.id.menu_notificationpush_question:

                Fragment newFragment = new FrgSupport();
                Bundle paramsSupport = new Bundle();
                // FrgSupport receives the name of the FRM_NOTIFICATIONPUSH enum constant under the
                // "StringTypeSupport" key.
                paramsSupport.putString("StringTypeSupport", Support.TypeSupport.FRM_NOTIFICATIONPUSH.toString());
                newFragment.setArguments(paramsSupport);
                // replace without addToBackStack, so back does not return to this fragment.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.appbar_content_frame, newFragment).commit();
                return true;

            default:
                // Items this fragment does not handle go to the default Fragment handling.
                return super.onOptionsItemSelected(item);

        }
    }


}
