/*
 * Lists saved push notifications newest first and opens one in ActMessagingPush when it is tapped.
 * onCreateView sets the action bar, shows or hides a banner ad, and starts an AsyncTask. The task
 * shows a blocking loading dialog, reads AsHistoryNotificationPush in the background into
 * Current_lstNotificationPush, reverses it, and passes it to LoadListHistoryView on the main
 * thread. An entry opens only for premium users or if it was created today, and it is handed over
 * through the shared AsCLT.CurrentNotification field.
 */
package com.valretec.NotificationPush;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Lib.AsCLT;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.NotificationPush.Lib.ListHistoryNotificationPushAdapter;
import com.valretec.NotificationPush.Lib.ShowNotification;
import com.valretec.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FrgLstHistoryNotificationPush extends Fragment {
    private ListView lstViewHistoryNotificationPush;
    private View GeneralView = null;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs onPostExecute only after
     * doInBackground returns, so the read sees the loaded list.
     */
    private List<ShowNotification> Current_lstNotificationPush;
    private AdView mAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.lib_menu_lasnotification));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");

        GeneralView = inflater.inflate(R.layout.frg_list_history_notificationpush, container, false);

        // Locate the ListView in frg_list_history_notificationpush.xml
        lstViewHistoryNotificationPush = GeneralView.findViewById(R.id.frghistorynotificationpush_lst);


        LinearLayout AdsLinearLayout = GeneralView.findViewById(R.id.general_banner_ll);
        if (AsBilling.CONSTANTS_SHOW_ADS) {
            AdsLinearLayout.setVisibility(View.VISIBLE);


            // The ad app id is resolved by resource name through AsLibGlobal.getR_string rather
            // than through R.string.
            MobileAds.initialize(getActivity(), AsLibGlobal.getR_string(getActivity(),  "admob_id"));

            // This screen loads its own frghistorynotificationpush_adView, not the
            // general_banner_adView used by the single-message screens.
            mAdView = GeneralView.findViewById(R.id.frghistorynotificationpush_adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        else{
            //HIDE
            AdsLinearLayout.setVisibility(View.GONE);
        }





        AsyncTask_LoadFileNotificationPush pertask = new AsyncTask_LoadFileNotificationPush(getActivity());
        // The string argument is never read by doInBackground.
        pertask.execute("");



        return GeneralView;
    }


    public void LoadListHistoryView(List<ShowNotification> lstNotificationPush){
        // The ListView shows this empty view whenever its adapter has no rows.
        lstViewHistoryNotificationPush.setEmptyView(GeneralView.findViewById(R.id.frghistorynotificationpush_empty));
        if (lstNotificationPush.size() > 0) {
            // Pass results to ListViewAdapter Class
            ListHistoryNotificationPushAdapter adapter = new ListHistoryNotificationPushAdapter(getActivity(), lstNotificationPush);

            // Binds the Adapter to the ListView
            lstViewHistoryNotificationPush.setAdapter(adapter);

            // Capture ListView item click
            lstViewHistoryNotificationPush.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, final int position, long id) {

                        boolean USERS_PREMIUM = AsBilling.CONSTANTS_IS_USERPREMIUM;
                        String VALUESCURRENTDATE = AsLibGlobal.getDateFormat(new Date(), "ddMMyyyy");
                        String VALUESPUSHMSGDATE = AsLibGlobal.getDateFormat(lstNotificationPush.get(position).getDateCreated(), "ddMMyyyy");
                        // Compares day-month-year strings only: a message created at 23:59
                        // yesterday is blocked for a non-premium user, while one created at 00:01
                        // today opens.
                        boolean VALID_ACTION = USERS_PREMIUM || VALUESCURRENTDATE.equals(VALUESPUSHMSGDATE);

                        if (VALID_ACTION) {
                            // ActMessagingPush reads this static field in onCreate, so it must be
                            // set before startActivity; the attached Bundle is empty.
                            AsCLT.CurrentNotification = lstNotificationPush.get(position);
                            Bundle args = new Bundle();
                            Intent intent_notnotification = new Intent(getActivity(), ActMessagingPush.class);
                            intent_notnotification.putExtras(args);
                            getActivity().startActivity(intent_notnotification);
                        } else {
                            AsCLT.ShowDialogMarketingThisActionOnlyPremium(getActivity(), getString(R.string.lib_marketing_onlypremium));
                        }

                }
            });
        }else {
            // With no notifications, an empty adapter is still bound and no click listener is set.
            List<ShowNotification> lst = new ArrayList<ShowNotification>();
            ListHistoryNotificationPushAdapter adapter = new ListHistoryNotificationPushAdapter(getActivity(), lst);
            lstViewHistoryNotificationPush.setAdapter(adapter);
            lstViewHistoryNotificationPush.setEmptyView(GeneralView.findViewById(R.id.frghistorynotificationpush_empty));

        }

    }


    //#########
    //LOAD ASYNC TASKFROM DISPLAY ALL DATA IN THE LIST
    //#########
    private class AsyncTask_LoadFileNotificationPush extends AsyncTask<String, Integer, Boolean> {
        private ArrayList<HashMap<String, String>> elementList = new ArrayList<HashMap<String, String>>();
        private Dialog dialog_loading;
        private ListView list_Additive;
        /**
         * Used as the Context from which AsHistoryNotificationPush reads its file.
         */
        private Activity activity_Async;

        public AsyncTask_LoadFileNotificationPush(Activity activity) {
            activity_Async = activity;
        }
        @Override
        protected void onPreExecute() {
            dialog_loading = new Dialog(getActivity());
            dialog_loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_loading.setContentView(R.layout.dialog_inprocess);
            // Cannot be cancelled, so the user waits until onPostExecute dismisses it.
            dialog_loading.setCancelable(false);
            dialog_loading.show();

        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {
                AsHistoryNotificationPush asHistoryNotificationPush = new AsHistoryNotificationPush(activity_Async);
                Current_lstNotificationPush = asHistoryNotificationPush.getLstNotificationPush();
                // Reverses in place; AddNotificationPush appends the newest entry at the end, so
                // the list now starts with the newest. The history object is not saved again, so
                // the file keeps its original order.
                Collections.reverse(Current_lstNotificationPush);
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Runs on the main thread, so the list view and the dialog can be touched here.
            LoadListHistoryView(Current_lstNotificationPush);
            dialog_loading.dismiss();

        }
    }






}
