/*
 * Fragment that lists the coming special days of the Muslim calendar, with today's Muslim date
 * shown as the action bar subtitle. onCreateView builds the views and loads banner and
 * interstitial ads only when AsBilling.CONSTANTS_SHOW_ADS is true. Each onResume starts an
 * AsyncTask that shows a loading dialog, scans the next 400 days in the background, then binds the
 * results to ListDaySpecialMuslimAdapter on the main thread. Menu taps first try to show the
 * interstitial and act on the item only when no ad is shown.
 */
package com.valretec.Fragment.Calendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Fragment.Calendar.Lib.AsCalendarMuslim;
import com.valretec.Fragment.PrayerTime.FrgSettings;
import com.valretec.Fragment.Quran.Lib.AsQuranSettings;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FrgDaySpecialMuslim extends Fragment {

    private View GeneralView = null;

    private AdView mAdView = null;
    private InterstitialAd mInterstitialAd = null;

    private Menu ActionBarMenu;

    private ListView lst_Calendar;
    private TextView TextEmptyGeneral;
    private Typeface myFontLetter;
    private AsQuranSettings asQuranSettings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        GeneralView = inflater.inflate(R.layout.frg_lstcalendar, container, false);


        setHasOptionsMenu(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.lib_menu_calendar);

        Date dDay = new Date();
        // Built for today's date only to produce the subtitle text.
        AsCalendarMuslim AsCalendarMuslim = new AsCalendarMuslim(getActivity(), dDay);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle(AsCalendarMuslim.GetDateMuslimToString2());

        lst_Calendar = (ListView) GeneralView.findViewById(R.id.frg_lstcalendar_lst);
        TextEmptyGeneral = (TextView) GeneralView.findViewById(R.id.frg_lstcalendar_empty);

        //*****************************************
        //BANNER ADS
        if (AsBilling.CONSTANTS_SHOW_ADS){
            ((LinearLayout) GeneralView.findViewById(R.id.general_banner_ll)).setVisibility(View.VISIBLE);
            // Ads are set up only for non-premium users; otherwise mInterstitialAd stays null, and
            // ShowIntertitialAd relies on that.
            MobileAds.initialize(getActivity(), AsLibGlobal.getR_string(getActivity(), "admob_id"));
            mAdView = (AdView) GeneralView.findViewById(R.id.general_banner_adView);
            AdRequest adRequestTop = new AdRequest.Builder().build();
            mAdView.loadAd(adRequestTop);

            //*****************************************
            //INTERTITIAL ADS
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(AsLibGlobal.getR_string(getActivity(), "admob_id_interstitial"));
            AdRequest adRequest2 = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest2);
        }

        return GeneralView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scan runs again each time the fragment resumes, so the list is rebuilt on every
        // return to this screen, using the views captured in onCreateView.
        new AsyncTask_ListDaySpecialMuslim(getActivity(), lst_Calendar, TextEmptyGeneral).execute();

    }

    /**
     * Returns true only when an interstitial exists and has finished loading, in which case it is
     * shown; with ads off or not yet loaded, it returns false.
     */
    public boolean ShowIntertitialAd()
    {
        if (mInterstitialAd!=null){
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                return true;
            }
        }

        return false;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_dayspecialmuslim, menu);
        ActionBarMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // When an ad is shown, the tap is consumed and the menu item is not acted on, so the user
        // has to select it again.
        if (!ShowIntertitialAd()){
            switch (item.getItemId()) {

                case R.id.menu_dayspecialmuslim_settings:
                    startActivity(new Intent(getActivity(), FrgSettings.class));
                    return true;

            }

            // IDs this fragment does not handle are passed on to the default handling.
            return super.onOptionsItemSelected(item);
        }else{
            return true;
        }



    }



    //******************************************************
    //LOADING CALENDARS ASYNC
    //******************************************************
    //region //***********LOADING CALENDARS ASYNC**************
    public class AsyncTask_ListDaySpecialMuslim extends AsyncTask<String, Integer, Boolean> {

        private Activity activity_Async;
        private ListView ListViewGeneral;
        private TextView TextEmptyGeneral;
        private Dialog dialog_loading;
        private String CodeLanguage;

        List<AsCalendarMuslim> lstCalendar = new ArrayList<>();

        public AsyncTask_ListDaySpecialMuslim (Activity activity, ListView ListViewGeneral, TextView TextEmptyGeneral){
            this.activity_Async = activity;
            this.ListViewGeneral = ListViewGeneral;
            this.TextEmptyGeneral = TextEmptyGeneral;
        }

        @Override
        protected void onPreExecute() {
            //Create an activity indicator
            dialog_loading = new Dialog(activity_Async);
            dialog_loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_loading.setContentView(R.layout.dialog_inprocess);
            dialog_loading.show();
        }

        @Override
        protected Boolean doInBackground(String... arg0) {

            // The 400-day scan runs off the main thread. The Boolean result is always true and is
            // not used by onPostExecute.
            lstCalendar = GetDaySpecialMuslim();

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {

            // The list is bound before the loading dialog is dismissed.
            LoadListView(ListViewGeneral, lstCalendar);

            // Left or rotated while loading: the activity's window, and the dialog with it, is
            // already gone.
            try {
                dialog_loading.dismiss();
            } catch (IllegalArgumentException ignored) { }

        }

        private void LoadListView(ListView listView, final List<AsCalendarMuslim> _lstCalendarMuslim){
            // When the fragment is no longer attached, binding is skipped, but the dialog is still
            // dismissed below.
            if (getActivity()!=null){
                listView.setEmptyView(TextEmptyGeneral);

                // A null or empty result still gets an adapter over an empty list rather than
                // null, because getCount reads the list size; this makes the list show the
                // empty-text view.
                if (_lstCalendarMuslim!=null && _lstCalendarMuslim.size()>0){

                    ListDaySpecialMuslimAdapter DaySpecialMuslimAdapter = new ListDaySpecialMuslimAdapter(getActivity(), _lstCalendarMuslim);
                    listView.setAdapter(DaySpecialMuslimAdapter);
                    // Rows are not clickable in any useful way, because the click handler is
                    // empty.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {

                        }
                    });

                }else{
                    ListDaySpecialMuslimAdapter DaySpecialMuslimAdapter = new ListDaySpecialMuslimAdapter(getActivity(), new ArrayList<AsCalendarMuslim>());
                    listView.setAdapter(DaySpecialMuslimAdapter);
                    listView.setEmptyView(TextEmptyGeneral);
                }

            }
        }


        /**
         * Walks forward one day at a time and keeps each day that AsCalendarMuslim reports as
         * special. The scan starts from tomorrow because the date is advanced before the first
         * check: i=0 checks today+1 and i=399 checks today+400.
         */
        public List<AsCalendarMuslim> GetDaySpecialMuslim()
        {
            List<AsCalendarMuslim> lstCalendarMuslim = new ArrayList<>();

            Date dToday = new Date();

            Date dDay = dToday;
            // scan the next 400 days, starting tomorrow
            for (int i=0; i<400; i++)
            {
                dDay = AsLibGlobal.getDateAdd(dDay, "d", 1);

                AsCalendarMuslim AsCalendarMuslim = new AsCalendarMuslim(getActivity(), dDay);

                if (AsCalendarMuslim.isDaySpecialMuslim())
                {
                    lstCalendarMuslim.add(AsCalendarMuslim);

                }

            }

            return lstCalendarMuslim;
        }

    }
    //endregion


}
