/*
 * Shows the prayer times for one chosen day, counts down to the next prayer, and lets the user
 * change the day, the location and the settings. onResume resets the day to today and calls
 * RefreshPrayerTimes, which asks AsPrayerTime for the six times. On success it fills the cards,
 * highlights the next prayer and starts a half-second Timer countdown; on failure it blanks the
 * cards and calls GetLocalization. The LocationListener registered there writes each fix into
 * AsPrayTimeSettings and calls ReverseGeocode and RefreshPrayerTimes again, so location, geocoding
 * and display share the settings object and ChoiceDate. Ads, a notification prompt and marketing
 * dialogs are layered on the same screen.
 */
package com.valretec.Fragment.PrayerTime;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.mapbox.api.geocoding.v5.GeocodingCriteria;
import com.mapbox.api.geocoding.v5.MapboxGeocoding;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;
import com.mapbox.geojson.Point;
import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Fragment.Calendar.Lib.AsCalendarMuslim;
import com.valretec.Fragment.PrayerTime.Adhan.FrgAdhan;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayTimeSettings;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayerTime;
import com.valretec.Fragment.PrayerTime.Lib.ObjectPrayerTime;
import com.valretec.Fragment.PrayerTime.Lib.PrayTime;
import com.valretec.Fragment.PrayerTime.SearchLocalisation.AsLocationPosition;
import com.valretec.Fragment.PrayerTime.SearchLocalisation.FrgSearchLocalisation;
import com.valretec.Fragment.Support.FrgSupport;
import com.valretec.Fragment.Support.FrgSupportSend;
import com.valretec.Fragment.Support.Lib.AsGestionSupport;
import com.valretec.Fragment.Support.Lib.Support;
import com.valretec.Lib.AsCLT;
import com.valretec.Lib.AsFabric;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;
import com.valretec.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onCreateView must run before onResume and before any refresh, because RefreshPrayerTimes and the
 * date buttons find their views in GeneralView; the countdown Timer lives only between a
 * successful refresh and onStop or the end of the countdown.
 */
public class FrgPrayerTime extends Fragment {
    /**
     * Root view inflated in onCreateView; every view lookup in the refresh, the date buttons and
     * the timer's delayed runnable goes through it, so it must be set before any of them runs.
     */
    private View GeneralView = null;


    /**
     * Kept from onCreateOptionsMenu so a later refresh can toggle the export item; while it is
     * still null, RefreshActionBarMenu changes nothing.
     */
    private Menu ActionBarMenu=null;
    private Typeface myFontLetter;
    /**
     * Result of the latest GetPrayerTime call, read by RefreshActionBarMenu; it stays null until
     * the first refresh.
     */
    private ObjectPrayerTime ObjPrayerTime=null;
    /**
     * Kept as fields, not looked up per call, because the countdown task and the failure branch
     * write to them outside RefreshPrayerTimes.
     */
    private TextView txt_timerNextPrayer;
    private TextView txt_typeNextPrayer;

    /**
     * Holds at most one countdown: SetTimer_NextPrayer_Start stops the previous timer before
     * assigning a new one, and SetTimer_NextPrayer_Stop sets it back to null.
     */
    private Timer Timer_NextPrayer;
    private LocationManager locationManager;
    /**
     * The request code passed to requestPermissions in GetLocalization and matched in
     * onRequestPermissionsResult; the two must stay equal, or a grant never restarts the location
     * lookup.
     */
    final int RequestLocationPermissionID=1001;

    private ImageView Btn_Date_generral_left;
    private ImageView Btn_Date_generral_right;
    private LinearLayout Btn_Date_generral;

    private AsUser General_AsUser;
    private AsPrayTimeSettings asPrayTimeSettings;

    /**
     * Created only when ads are enabled; a null interstitial makes ShowIntertitialAd return false,
     * so menu actions and card taps then go straight through.
     */
    private AdView mAdView=null;
    private InterstitialAd mInterstitialAd=null;


    /**
     * When a location listener was last created; null until the first one, and again while the
     * location permission is missing.
     */
    private Date lastDt_GetLocalization=null;
    /**
     * The listener last registered for location updates; removed when the screen is destroyed.
     */
    private LocationListener registeredLocationListener=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation comes first because the view lookups below and every later refresh search this
        // root.
        GeneralView = inflater.inflate(R.layout.frg_prayertime, container, false);
        setHasOptionsMenu(true);
        General_AsUser = new AsUser(getActivity());

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.lib_menu_prayertime);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
        // Loaded once here and applied to buttons and texts of the dialogs built later, which
        // assume it is already set.
        myFontLetter = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Arial_Round_Bold.ttf");

        // Shared by GetLocalization, isAccesLocalisation and onDestroy; each of them checks it for
        // null before use.
        locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);

        // Order matters: the views must be found before listeners are attached, otherwise
        // setOnClickListener would run on null fields.
        initializeGeneralDateReference();
        initializeGeneralDateListener();


        //Show Ads for application FREE
        if(AsBilling.CONSTANTS_SHOW_ADS) {
            // Any failure while setting up the ads is swallowed, so the screen still opens; the
            // banner container is made visible before the load starts.
            try {
                LinearLayout ll = (LinearLayout) GeneralView.findViewById(R.id.frgprayertime_general_banner_ll);
                ll.setVisibility(View.VISIBLE);
                //Google Admob Initialize
                MobileAds.initialize(getActivity(), AsLibGlobal.getR_string(getActivity(), "admob_id"));

                //Append baniaire
                mAdView = (AdView) GeneralView.findViewById(R.id.frgprayertime_general_banner_adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);

                //Append integistial
                mInterstitialAd = new InterstitialAd(getActivity());
                mInterstitialAd.setAdUnitId(AsLibGlobal.getR_string(getActivity(), "admob_id_interstitial"));
                AdRequest adRequestInt = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequestInt);
            } catch (Exception e) {
            }
        }


        //Gestion Alert
        if(!NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()){
            // At most one prompt per creation: with notifications off only this dialog appears;
            // otherwise the three tests run in order and the first match wins.
            ShowDialog_Notification_Settings(getActivity());
        }else{
            // With an entry count of 44, a user who is not premium gets the premium offer (44 is
            // at least 20 and 44 % 11 is 0). At 40 that test fails (40 % 11 is 7), so a user who
            // has not rated sees the rating dialog, and one who has rated sees
            // ShowDialogMarketingFaceboook because 40 % 20 is 0.
            if(General_AsUser.getNumberEntryAPP() >=  20 && (General_AsUser.getNumberEntryAPP() % 11) == 0 && !AsBilling.CONSTANTS_IS_USERPREMIUM) {
                AsFabric.SetEvents("SUBS_LAUNCH_MSG_MKT_PREMIUM",General_AsUser.getIdUser());
                AsCLT.ShowDialogMarketingPremium(getActivity());
            } else if (General_AsUser.getNumberEntryAPP() >= 30 && !General_AsUser.isMarketing_RateApp()) {
                ShowDialogMarketingRateApp(getActivity());
            } else if (General_AsUser.getNumberEntryAPP()>=5 && (General_AsUser.getNumberEntryAPP()%20)==0) {
                ShowDialogMarketingFaceboook(getActivity());
            }
        }

        return GeneralView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The settings object is rebuilt on every resume, so values stored while the screen was
        // hidden are read fresh before geocoding and refreshing.
        asPrayTimeSettings=new AsPrayTimeSettings(getActivity());
        // The geocoding reply arrives asynchronously; when it yields a place, its callback runs a
        // second refresh after the one below.
        ReverseGeocode(); //mise à jour de la position favorite

        // Each resume brings the view back to today, dropping a day chosen earlier with the arrows
        // or the picker.
        ChoiceDate=new Date();
        RefreshPrayerTimes();


    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the half-second ticks while the screen is not visible; the refresh in the next
        // onResume starts a new timer.
        SetTimer_NextPrayer_Stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // No fix may reach this screen once it is gone.
        if (locationManager!=null && registeredLocationListener!=null) locationManager.removeUpdates(registeredLocationListener);
    }

    /**
     * Returns true only when an interstitial exists and has finished loading, in which case it is
     * shown; callers use the result to tell whether the ad took the place of their own action.
     */
    public boolean ShowIntertitialAd(){
        boolean IsDisplay = false;
        if(mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                IsDisplay=true;
            }
        }
        return IsDisplay;
    }

    private void initializeGeneralDateReference()
    {
        // These two views receive the next prayer's name and the running countdown.
        txt_typeNextPrayer = (TextView) GeneralView.findViewById(R.id.frgprayertime_nextprayer_type);
        txt_timerNextPrayer= (TextView)GeneralView.findViewById(R.id.frgprayertime_nextprayer_timer);


        Btn_Date_generral_left=(ImageView)GeneralView.findViewById(R.id.frgprayertime_date_general_left);
        Btn_Date_generral=(LinearLayout)GeneralView.findViewById(R.id.frgprayertime_date_general_ll);
        Btn_Date_generral_right=(ImageView)GeneralView.findViewById(R.id.frgprayertime_date_general_right);

    }
    private void initializeGeneralDateListener()
    {

        Btn_Date_generral_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The left arrow moves ChoiceDate back one day through AsLibGlobal.getDateAdd and
                // redraws; the right arrow below moves it forward the same way.
                ChoiceDate=AsLibGlobal.getDateAdd(ChoiceDate,"d",-1);
                RefreshPrayerTimes();
            }
        });

        Btn_Date_generral.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // The picker opens on ChoiceDate; Calendar.MONTH is zero-based, which is what
                    // DatePickerDialog expects, so no offset is needed.
                    Calendar Cal = Calendar.getInstance();
                    Cal.setTime(ChoiceDate);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), datePickerDatePrayerTime, Cal.get(Calendar.YEAR), Cal.get(Calendar.MONTH), Cal.get(Calendar.DATE));
                    datePickerDialog.show();
                } catch (Exception ex) { }
            }
        });

        Btn_Date_generral_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                ChoiceDate=AsLibGlobal.getDateAdd(ChoiceDate,"d",1);
                RefreshPrayerTimes();
            }
        });
    }


    /**
     * Receives the day picked in the dialog opened by the middle date button and redraws for it.
     */
    private DatePickerDialog.OnDateSetListener datePickerDatePrayerTime = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            // The Calendar starts from now, so set(year, month, day) keeps the current hour,
            // minute and second; the month arrives zero-based from the picker, as Calendar wants.
            cal.set(year,month,dayOfMonth);
            ChoiceDate=cal.getTime();
            RefreshPrayerTimes();

        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_prayertime, menu);
        // The menu is stored and refreshed at once, so the export item matches a result that was
        // computed before the menu existed.
        ActionBarMenu=menu;
        RefreshActionBarMenu();
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Shows the export item only when the last result is GOD and hides it for any other result.
     * Nothing happens until both the menu and a result exist, so it is called from
     * onCreateOptionsMenu and from RefreshPrayerTimes to cover either order.
     */
    private void RefreshActionBarMenu() {
        if(ActionBarMenu!=null) {
            if(ObjPrayerTime!=null) {

                    if (ObjPrayerTime.getResult() == ObjectPrayerTime.TypeResultPrayerTime.GOD) {
                        MenuItem menuBtn_export = ActionBarMenu.findItem(R.id.menu_prayertime_export);
                        if (menuBtn_export != null) menuBtn_export.setVisible(true);
                    } else {
                        MenuItem menuBtn_export = ActionBarMenu.findItem(R.id.menu_prayertime_export);
                        if (menuBtn_export!= null) menuBtn_export.setVisible(false);
                    }


            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // When an interstitial is shown, the tap is consumed: the method returns true and the
        // chosen item's action does not run, so the user must tap again.
        if(!ShowIntertitialAd()) {

            switch (item.getItemId()) {
                // Export breaks out of the switch instead of returning, so it reaches the final
                // return true.
                case R.id.menu_prayertime_export:
                    Intent Intent_export = new Intent(getActivity(), FrgExport.class);
                    startActivity(Intent_export);
                    break;
                case R.id.menu_prayertime_location:
                    ShowDialog_Location(getActivity());
                    return true;
                case R.id.menu_prayertime_question:
                    FragmentManager fragmentManager;
                    Fragment fragSupport = new FrgSupport();
                    // The support screen receives its origin as the enum's name string and
                    // replaces this fragment in the activity's content frame; no back-stack entry
                    // is added.
                    Bundle bundle = new Bundle();
                    bundle.putString("StringTypeSupport", Support.TypeSupport.FRM_PRAYERTIME.toString());
                    fragSupport.setArguments(bundle);
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.appbar_content_frame, fragSupport).commit();
                    return true;
                case R.id.menu_prayertime_settings:
                    Intent Intent_setttings = new Intent(getActivity(), FrgSettings.class);
                    startActivity(Intent_setttings);
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }

        }
        return true;
    }


    /**
     * The day on screen, shared by the arrows, the picker, the refresh and the focus test; it
     * starts as now and is reset to now on each resume.
     */
    private Date ChoiceDate=new Date();

    //Refresh Prayertime general
    public void RefreshPrayerTimes() {

        // Views are looked up again on every call. Calls come from clicks, the location listener,
        // the geocoding callback and the timer's delayed runnable, so it must only run while
        // GeneralView exists.
        LinearLayout icon_general = (LinearLayout) GeneralView.findViewById(R.id.frgprayertime_general_clock_ll);

        TextView txt_general = (TextView) GeneralView.findViewById(R.id.frgprayertime_date_general);
        TextView txt_date_muslim = (TextView) GeneralView.findViewById(R.id.frgprayertime_date_muslim);

        LinearLayout fajr_cardview = (LinearLayout) GeneralView.findViewById(R.id.frgprayertime_fajr_cardview);
        ImageView fajr_typealarm = (ImageView) GeneralView.findViewById(R.id.frgprayertime_fajr_typealarm);
        TextView fajr_time = (TextView) GeneralView.findViewById(R.id.frgprayertime_fajr_time);
        LinearLayout sunrise_cardview = (LinearLayout) GeneralView.findViewById(R.id.frgprayertime_sunrise_cardview);
        ImageView sunrise_typealarm = (ImageView) GeneralView.findViewById(R.id.frgprayertime_sunrise_typealarm);
        TextView sunrise_time = (TextView) GeneralView.findViewById(R.id.frgprayertime_sunrise_time);
        LinearLayout dhuhr_cardview = (LinearLayout) GeneralView.findViewById(R.id.frgprayertime_dhuhr_cardview);
        ImageView dhuhr_typealarm = (ImageView) GeneralView.findViewById(R.id.frgprayertime_dhuhr_typealarm);
        TextView dhuhr_time = (TextView) GeneralView.findViewById(R.id.frgprayertime_dhuhr_time);
        LinearLayout asr_cardview = (LinearLayout) GeneralView.findViewById(R.id.frgprayertime_asr_cardview);
        ImageView asr_typealarm = (ImageView) GeneralView.findViewById(R.id.frgprayertime_asr_typealarm);
        TextView asr_time = (TextView) GeneralView.findViewById(R.id.frgprayertime_asr_time);
        LinearLayout maghrib_cardview = (LinearLayout) GeneralView.findViewById(R.id.frgprayertime_maghrib_cardview);
        ImageView maghrib_typealarm = (ImageView) GeneralView.findViewById(R.id.frgprayertime_maghrib_typealarm);
        TextView maghrib_time = (TextView) GeneralView.findViewById(R.id.frgprayertime_maghrib_time);
        LinearLayout isha_cardview = (LinearLayout) GeneralView.findViewById(R.id.frgprayertime_isha_cardview);
        ImageView isha_typealarm = (ImageView) GeneralView.findViewById(R.id.frgprayertime_isha_typealarm);
        TextView isha_time = (TextView) GeneralView.findViewById(R.id.frgprayertime_isha_time);

        LinearLayout ll_timer = (LinearLayout) GeneralView.findViewById(R.id.frgprayertime_ll_timer);

        //Date description
        txt_general.setText(AsLibGlobal.getDateFormat(ChoiceDate, "EEEE dd MMMM yyyy"));
        // The date in the Muslim calendar for the same ChoiceDate, as text from AsCalendarMuslim.
        AsCalendarMuslim asCalendarMuslim = new AsCalendarMuslim(GeneralView.getContext(), ChoiceDate);
        txt_date_muslim.setText(asCalendarMuslim.GetDateMuslimToString());


        AsPrayerTime asPrayerTime=new AsPrayerTime(getActivity());
        // The result type decides the branch: GOD fills the cards, and any other value is handled
        // as a missing position.
        ObjPrayerTime=asPrayerTime.GetPrayerTime(ChoiceDate);
        if(ObjPrayerTime.getResult()== ObjectPrayerTime.TypeResultPrayerTime.GOD) {

            //Menu Action bar
            RefreshActionBarMenu();

            icon_general.setVisibility(View.VISIBLE);

            ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(ObjPrayerTime.getPosition().getNameLocation());
            // The result list is read by index: 0 fajr, 1 sunrise, 2 dhuhr, 3 asr, 4 maghrib, 5
            // isha, so it must hold at least six entries.
            fajr_time.setText(ObjPrayerTime.getResultPrayerTimeUser().get(0));
            sunrise_time.setText(ObjPrayerTime.getResultPrayerTimeUser().get(1));
            dhuhr_time.setText(ObjPrayerTime.getResultPrayerTimeUser().get(2));
            asr_time.setText(ObjPrayerTime.getResultPrayerTimeUser().get(3));
            maghrib_time.setText(ObjPrayerTime.getResultPrayerTimeUser().get(4));
            isha_time.setText(ObjPrayerTime.getResultPrayerTimeUser().get(5));


                    //gestion avertissement
                    if (48.6 <= ObjPrayerTime.getPosition().getLatitude() && ObjPrayerTime.getPosition().getLatitude() <= 66.6) {
                        if (ObjPrayerTime.getResultPrayerTimeUser().get(0).equals(PrayTime.InvalidTime) && asPrayTimeSettings.getAdjusting_methods_latitudes() != PrayTime.OneSeventh) {
                            AsCLT.ShowDialog_Not_HoursTimes_For_FajrIsha(getActivity(), FrgPrayerTime.this);
                        }
                    }



            // Each card's icon is the adhan currently set for that prayer in the settings.
            fajr_typealarm.setImageResource(asPrayTimeSettings.GetImageCurrentAdhan(AsPrayerTime.TypeFasePrayerTime.FAJR));
            sunrise_typealarm.setImageResource(asPrayTimeSettings.GetImageCurrentAdhan(AsPrayerTime.TypeFasePrayerTime.SUNRISE));
            dhuhr_typealarm.setImageResource(asPrayTimeSettings.GetImageCurrentAdhan(AsPrayerTime.TypeFasePrayerTime.DHUHR));
            asr_typealarm.setImageResource(asPrayTimeSettings.GetImageCurrentAdhan(AsPrayerTime.TypeFasePrayerTime.ASR));
            maghrib_typealarm.setImageResource(asPrayTimeSettings.GetImageCurrentAdhan(AsPrayerTime.TypeFasePrayerTime.MAGHRIB));
            isha_typealarm.setImageResource(asPrayTimeSettings.GetImageCurrentAdhan(AsPrayerTime.TypeFasePrayerTime.ISHA));

            // All six cards get the normal background first, so a highlight left by an earlier day
            // or an earlier next prayer is cleared before the new one is set.
            fajr_cardview.setBackgroundResource(R.drawable.d_btn_carview_general);
            sunrise_cardview.setBackgroundResource(R.drawable.d_btn_carview_general);
            dhuhr_cardview.setBackgroundResource(R.drawable.d_btn_carview_general);
            asr_cardview.setBackgroundResource(R.drawable.d_btn_carview_general);
            maghrib_cardview.setBackgroundResource(R.drawable.d_btn_carview_general);
            isha_cardview.setBackgroundResource(R.drawable.d_btn_carview_general);



            // NONE hides the countdown area and skips both the timer and the highlight.
            if (ObjPrayerTime.getNextPrayerType() != AsPrayerTime.TypeFasePrayerTime.NONE) {
                ll_timer.setVisibility(View.VISIBLE);

                //gestion date next prayer
                txt_typeNextPrayer.setText(asPrayerTime.GetLibFasePrayerTime(ObjPrayerTime.getNextPrayerType()));

                if (AsLibGlobal.isDate(ObjPrayerTime.getNextPrayerDate()) ) {
                    // The countdown length is the number of seconds from now to the next prayer.
                    // With the time now 18:02:00 and the next prayer at 18:30:00 it is 1680, and
                    // each refresh restarts the timer from that value.
                    SetTimer_NextPrayer_Start(AsLibGlobal.getDifferenceSegonsByDates(new Date(), ObjPrayerTime.getNextPrayerDate()));
                  }

                //FOCUS Card
                if (AsLibGlobal.getDateFormat(ChoiceDate, "yyyyMMdd").equals(AsLibGlobal.getDateFormat(ObjPrayerTime.getNextPrayerDate(), "yyyyMMdd"))) {
                    switch (ObjPrayerTime.getNextPrayerType()) {
                        case FAJR:
                            fajr_cardview.setBackgroundResource(R.drawable.d_btn_carview_focus);
                            break;
                        case SUNRISE:
                            sunrise_cardview.setBackgroundResource(R.drawable.d_btn_carview_focus);
                            break;
                        case DHUHR:
                            dhuhr_cardview.setBackgroundResource(R.drawable.d_btn_carview_focus);
                            break;
                        case ASR:
                            asr_cardview.setBackgroundResource(R.drawable.d_btn_carview_focus);
                            break;
                        case MAGHRIB:
                            maghrib_cardview.setBackgroundResource(R.drawable.d_btn_carview_focus);
                            break;
                        case ISHA:
                            isha_cardview.setBackgroundResource(R.drawable.d_btn_carview_focus);

                            break;

                    }
                }


            } else {
                ll_timer.setVisibility(View.INVISIBLE);
            }

            //Listeners
            fajr_cardview.setOnClickListener(GetListenerCardView(AsPrayerTime.TypeFasePrayerTime.FAJR));
            // Listeners are attached again on every successful refresh; each card opens FrgAdhan
            // for its own prayer through GetListenerCardView.
            sunrise_cardview.setOnClickListener(GetListenerCardView(AsPrayerTime.TypeFasePrayerTime.SUNRISE));
            dhuhr_cardview.setOnClickListener(GetListenerCardView(AsPrayerTime.TypeFasePrayerTime.DHUHR));
            asr_cardview.setOnClickListener(GetListenerCardView(AsPrayerTime.TypeFasePrayerTime.ASR));
            maghrib_cardview.setOnClickListener(GetListenerCardView(AsPrayerTime.TypeFasePrayerTime.MAGHRIB));
            isha_cardview.setOnClickListener(GetListenerCardView(AsPrayerTime.TypeFasePrayerTime.ISHA));

        } else {

            //Menu Action bar
            RefreshActionBarMenu();


            // Without a result, the clock icon is removed, the times show dashes and a location
            // lookup starts. Its listener calls RefreshPrayerTimes again when a fix arrives, and
            // the 600-second gate in GetLocalization keeps repeated failures from registering a
            // new listener on every call.
            icon_general.setVisibility(View.GONE);

            fajr_time.setText("--:--");
            sunrise_time.setText("--:--");
            dhuhr_time.setText("--:--");
            asr_time.setText("--:--");
            maghrib_time.setText("--:--");
            isha_time.setText("--:--");

            txt_timerNextPrayer.setText("--:--");
            GetLocalization();

            //Afficher erreur d'accès à la localisation
            AsCLT.ShowDialog_Not_Localisation(getActivity());

        }

    }
    /**
     * Each listener captures its own enum, which travels to FrgAdhan as a Serializable extra under
     * "TypefasePrayerTime"; the ad result is ignored, so the adhan screen opens whether or not an
     * ad shows.
     */
    public View.OnClickListener GetListenerCardView(final AsPrayerTime.TypeFasePrayerTime typefasePrayerTime){
                View.OnClickListener ocl = new View.OnClickListener() {
                    public void onClick(View view) {
                        ShowIntertitialAd();

                        Intent Intent_Prayer_Adhan = new Intent(getActivity(), FrgAdhan.class);
                        Intent_Prayer_Adhan.putExtra("TypefasePrayerTime",typefasePrayerTime);
                        startActivity(Intent_Prayer_Adhan);
                    }
                };
        return ocl;
    }

    /**
     * Stops any running timer first, then schedules a new task that runs at once and every 500 ms
     * after; SecondsDiff becomes the task's end point.
     */
    public void SetTimer_NextPrayer_Start(double SecondsDiff) {
        SetTimer_NextPrayer_Stop();
        Timer_NextPrayer = new Timer();
        TimerTaskNextPrayer TimerTask_NextPrayer=new TimerTaskNextPrayer(SecondsDiff);
        Timer_NextPrayer.scheduleAtFixedRate(TimerTask_NextPrayer, 0, 500);
    }
    /**
     * With no timer running this does nothing; otherwise it cancels the pending runs, purges them
     * and clears the field.
     */
    public void SetTimer_NextPrayer_Stop() {
        if (Timer_NextPrayer != null) {
            Timer_NextPrayer.cancel();
            Timer_NextPrayer.purge();
            Timer_NextPrayer = null;
        }
    }
    /**
     * Counts in half seconds: each run shows the whole seconds left and then adds 0.5. With
     * SecondsDif 3, the counts 0, 0.5 and on up to 3 show 3, 2, 2, 1, 1, 0, 0. At 3.5 the end
     * branch stops the timer and refreshes a second later, which picks the following prayer.
     */
    class TimerTaskNextPrayer extends TimerTask {
        /**
         * Cancellation is queued to the UI thread, so more ticks can arrive before it happens;
         * this flag makes sure the stop and the delayed refresh are posted only once.
         */
        private boolean Finish=false;
        private double CountSegond=0;
        private double FinishSecond=0;
        TimerTaskNextPrayer(double SecondsDif){
            CountSegond=0;
            FinishSecond =SecondsDif;
            Finish=false;
        }
        public void run() {

            if(CountSegond<=FinishSecond) {
                // Timer runs its tasks on a background thread, so the text is changed through
                // runOnUiThread; once the fragment is detached, getActivity is null and ticks
                // update nothing.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                txt_timerNextPrayer.setText(AsLibGlobal.GetFormatTimerHH_MM_SS((int)(FinishSecond-CountSegond)));
                            } catch (Exception ex) {
                                System.out.println("ERROR:" + ex.getMessage());
                            }//Fin try
                        }
                    });
                }
            }else if(!Finish) {
                Finish=true;

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new TimerTask() {
                        @Override
                        public void run() {
                            // Stopping before the refresh keeps two timers from running at once;
                            // the refresh starts its own timer when there is a next prayer.
                            SetTimer_NextPrayer_Stop();
                            // The refresh comes one second later, without holding the screen.
                            txt_timerNextPrayer.postDelayed(new Runnable() {
                                public void run() { if (getActivity() != null) RefreshPrayerTimes(); }
                            }, 1000);
                        }
                    });
                }
            }
            // the task runs every 500 ms
            CountSegond+=0.5;
        }
    }




    //-----------ZONE LOCALISATION----- ----------------------------------------------------------------------------------------
    private Dialog dialog_Location=null;
    /**
     * A new dialog is built unless the previous one is still showing, which keeps repeated menu
     * taps from stacking dialogs; any failure while building it is printed and swallowed.
     */
    public void ShowDialog_Location(Context context) {
        try {

            boolean IsNew=(dialog_Location != null && dialog_Location.isShowing()) ? false : true;


            if (IsNew) {
                dialog_Location=new Dialog(context);
                dialog_Location.setTitle(getResources().getString(R.string.lib_dialoglocation_title));

                // retrait du fond blanc par défaut de la classe Dialog !
                dialog_Location.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                //Chargement de la page
                dialog_Location.setContentView(R.layout.dialog_prayertime_location);


                int width= context.getResources().getDisplayMetrics().widthPixels;
                int height = context.getResources().getDisplayMetrics().heightPixels;
                // The dialog takes 95% of each screen side; on a 1080 by 1920 screen that is 1026
                // by 1824 pixels.
                dialog_Location.getWindow().setLayout((int)(width*0.95),(int)(height*0.95));
                // Back and outside taps do not close it; only the close image, the manual button,
                // or the automatic button when a provider is on can dismiss it.
                dialog_Location.setCancelable(false);

                Button btnAutomatic=(Button)dialog_Location.findViewById(R.id.dialogprayertimelocation_btn_automatic);
                Button btnManual=(Button)dialog_Location.findViewById(R.id.dialogprayertimelocation_btn_manual);

                btnAutomatic.setTypeface(myFontLetter);
                btnManual.setTypeface(myFontLetter);

                btnAutomatic.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // access position en automatique
                        if(locationManager != null && isAccesLocalisation(locationManager)) {

                            asPrayTimeSettings.SetNoneFavoritePosition();
                            GetLocalization();
                            dialog_Location.dismiss();
                            RefreshPrayerTimes();
                        }
                    }
                });
                btnManual.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Returning to this screen passes through onResume, which geocodes and
                        // refreshes again.
                        Intent Intent_Location = new Intent(getActivity(), FrgSearchLocalisation.class);
                        startActivity(Intent_Location);
                        dialog_Location.dismiss();
                    }
                });

                ImageView imgClose = (ImageView) dialog_Location.findViewById(R.id.dialogprayertimelocation_img_close);
                imgClose.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog_Location.dismiss();
                    }
                });

                TextView errorposition=(TextView)dialog_Location.findViewById(R.id.dialogprayertimelocation_txt_error_localisation);
                ImageView img_gene=(ImageView)dialog_Location.findViewById(R.id.dialogprayertimelocation_img_general);

                // The error text and icon reflect whether any provider was enabled when the dialog
                // was built; they do not change while it stays open.
                if(isAccesLocalisation(locationManager)){
                    errorposition.setVisibility(View.GONE);
                    img_gene.setImageResource(R.drawable.icon_current_position);
                }else{
                    errorposition.setTypeface(myFontLetter);
                    errorposition.setVisibility(View.VISIBLE);
                    img_gene.setImageResource(R.drawable.icon_not_position);
                    }

                dialog_Location.show();
            }
        }catch(Exception ex){
            System.out.println("ERROR:"+ex.getMessage());
        }
    }




    //AUTOMATIC
    private void GetLocalization() {
                // a new listener is registered at most once every 600 seconds
                LocationListener locationListener=null;
                // With the last listener created at 10:00:00, a call at 10:05:00 (300 seconds
                // later) creates none and leaves locationListener null; a call at 10:10:01 (601
                // seconds) creates a new one. The first call always passes because the date is
                // null.
                if (lastDt_GetLocalization==null || AsLibGlobal.getDifferenceSegonsByDates(lastDt_GetLocalization,new Date())>600) {
                    lastDt_GetLocalization=new Date();
                    locationListener=new LocationListener() {
                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {

                    }
                    @Override
                    public void onProviderEnabled(String s) {

                    }
                    @Override
                    public void onProviderDisabled(String s) {

                    }
                    @Override
                    public void onLocationChanged(Location location) {
                        // Each fix becomes the last position; it is then geocoded and the times
                        // redrawn for it.
                        asPrayTimeSettings.SetNewLastPosition(location);
                        ReverseGeocode();
                        RefreshPrayerTimes();
                        }
                	};
                }


                String PemissionLocalisationCoars = Manifest.permission.ACCESS_COARSE_LOCATION;
                String PemissionLocalisationFine = Manifest.permission.ACCESS_FINE_LOCATION;

                // From API 23 at least one location permission must be granted (approximate alone
                // serves the network provider). If both are missing, both are requested and this
                // call ends; onRequestPermissionsResult runs it again on grant, and that run
                // creates and registers the listener at once.
                if (Build.VERSION.SDK_INT >= 23 && getActivity() != null ){
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{PemissionLocalisationCoars,PemissionLocalisationFine},RequestLocationPermissionID);
                    lastDt_GetLocalization=null;
                    return;
                }
            }
        try{

            // The network block runs only when this call created a listener, so calls inside the
            // 600-second window leave the registration untouched.
            if(locationManager!=null && locationListener!=null) {
                // The listener of an earlier run is replaced, not kept beside the new one.
                if (registeredLocationListener!=null) locationManager.removeUpdates(registeredLocationListener);
                registeredLocationListener=locationListener;
                // Updates are requested at most once a minute (60000 ms) and only after a move of
                // 10 metres.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, locationListener);
                // The last known network location is written to the settings at once, so a
                // position exists before the first update arrives.
                if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
                    asPrayTimeSettings.SetNewLastPosition(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
                    ReverseGeocode();
                    }
        }
        }catch(Exception ex){
        }

        try{
            // Each provider block catches its own exceptions, so a GPS failure does not undo the
            // network registration above, and a network failure does not skip this block.
            if(locationManager!=null){
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, locationListener);
                if(locationManager!=null) {
                    if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
                        asPrayTimeSettings.SetNewLastPosition(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                        ReverseGeocode();
                        }
                    }
            }
        }catch(Exception ex){
        }
    }

    /**
     * True when either GPS or the network provider is enabled, false only when both are off;
     * permission state plays no part in this test.
     */
    private boolean isAccesLocalisation(LocationManager locationManager) {
        boolean AccesLocalisation=false;
        //Acces au localisation
        AccesLocalisation |= locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        AccesLocalisation |= locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);


        return AccesLocalisation;
    }



    /**
     * Geocodes the favorite position only when there is internet access and the favorite is marked
     * NEED_REVERSE_GEOCODE; any other state returns without a request, and errors are printed.
     */
    private void ReverseGeocode() {
        try
        {
            if(AsLibGlobal.isAccesInternet(getActivity())) {

                //gestion position favorite //réinitialise sur la nouvelle position live
                if(asPrayTimeSettings.getFavoritPosition().getTypePostions() == AsLocationPosition.TypePositions.NEED_REVERSE_GEOCODE) {
                    // Point.fromLngLat takes longitude before latitude. The query is the favorite
                    // point limited to place results, biased toward the last live position through
                    // proximity.
                    MapboxGeocoding client = MapboxGeocoding.builder()
                            .baseUrl(getResources().getString(R.string.Host_Server_Geocoding))
                            .accessToken(getResources().getString(R.string.mapbox_access_token))
                            .languages(AsLibGlobal.getLanguageDevice())
                            .query(Point.fromLngLat(asPrayTimeSettings.getFavoritPosition().getLongitude(), asPrayTimeSettings.getFavoritPosition().getLatitude()))
                            .geocodingTypes(GeocodingCriteria.TYPE_PLACE)
                            .proximity(Point.fromLngLat(asPrayTimeSettings.getLastPosition().getLongitude(), asPrayTimeSettings.getLastPosition().getLatitude()))
                            .build();

                    client.enqueueCall(new Callback<GeocodingResponse>() {
                        @Override
                        public void onResponse(Call<GeocodingResponse> call,
                                               Response<GeocodingResponse> response) {
                            try {
                                // A missing body throws here and is swallowed by the catch below,
                                // leaving the favorite unchanged.
                                List<CarmenFeature> results = response.body().features();

                                // The first feature becomes the favorite and the screen is
                                // redrawn; an empty list marks the favorite as bad, with no
                                // redraw.
                                if (results.size() > 0) {
                                    asPrayTimeSettings.SetNewFavoritePosition(results.get(0));
                                    RefreshPrayerTimes();

                                } else {
                                    asPrayTimeSettings.SetBadFavoritePosition();

                                }

                            } catch (Exception ex) {
                            }//TRY
                        }//Fin OnResponce

                        @Override
                        public void onFailure(Call<GeocodingResponse> call, Throwable throwable) {
                            System.out.println("ERROR-ReverseGeocode:" + throwable.getMessage());
                        }//Fin onFailure
                    });// Fin QueuCall
                }
                }//FIN ACCESS INTENRET
        } catch (Exception ex) {
                System.out.println("ERROR-ReverseGeocode:" + ex.getMessage());
        }//TRY
    }//FIN reverse















    //-----------ZONE ALERt---------------------------------------------------------------------------------------------
    private Dialog dialog_Notification_Settings=null;
    public void ShowDialog_Notification_Settings(Context context) {
        // As with the other dialogs, a new one is built only when the previous one is not showing.
        boolean IsNew=(dialog_Notification_Settings != null && dialog_Notification_Settings.isShowing()) ? false : true;

        if(IsNew) {
            dialog_Notification_Settings = new Dialog(context);
            // The feature must be requested before setContentView, or the platform throws.
            dialog_Notification_Settings.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_Notification_Settings.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_Notification_Settings.setContentView(R.layout.dialog_error_not_notification);

            // 95% of each side, computed as a double and truncated when passed to setLayout.
            double width= 0.95 * context.getResources().getDisplayMetrics().widthPixels ;
            double height = 0.95 *  context.getResources().getDisplayMetrics().heightPixels;

            dialog_Notification_Settings.getWindow().setLayout((int)width,(int)height);
            // Unlike the location dialog, this one closes on back or an outside tap.
            dialog_Notification_Settings.setCancelable(true);

            Button btn=(Button)dialog_Notification_Settings.findViewById(R.id.dialogerrornotnotif_btn_settings);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog_Notification_Settings.dismiss();
                    // Opens the system notification settings for the app package and its channel;
                    // the new-task flag lets the settings screen open as its own task.
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, "com.valretec")
                            .putExtra(Settings.EXTRA_CHANNEL_ID, "com.valretec.chanel");
                    startActivity(intent);
                }
            });


            ImageView imgClose = (ImageView) dialog_Notification_Settings.findViewById(R.id.dialogerrornotnotif_img_close);
            imgClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog_Notification_Settings.dismiss();
                }
            });


            TextView txt = (TextView) dialog_Notification_Settings.findViewById(R.id.dialogerrornotnotif_txt_general);
            txt.setTypeface(myFontLetter);


            dialog_Notification_Settings.show();
        }
    }


    //-----------ZONE MARKETING---------------------------------------------------------------------------------------------
    private Dialog dialog_Marketing_RateApp=null;
    private Dialog dialog_Marketing_ResponseNegative=null;
    private Dialog dialog_Marketing_Facebook=null;



    /**
     * Returns without building anything when a previous rating dialog is still showing or no
     * context is given; build errors are swallowed.
     */
    public void ShowDialogMarketingRateApp(Context context){
        boolean IsNew=(dialog_Marketing_RateApp != null && dialog_Marketing_RateApp.isShowing()) ? false : true;

        if (!IsNew || context==null) return;
        try {

            int width;
            int height;

            dialog_Marketing_RateApp = new Dialog(context);

            // retrait du fond blanc par défaut de la classe Dialog !
            dialog_Marketing_RateApp.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_Marketing_RateApp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_Marketing_RateApp.setContentView(R.layout.dialog_marketing_rateapp);


            // 97% of the width and 90% of the height; on 1080 by 1920 that is 1047 by 1728 pixels.
            width = (int) (0.97 * context.getResources().getDisplayMetrics().widthPixels) ;
            height = (int) (0.9 * context.getResources().getDisplayMetrics().heightPixels);
            dialog_Marketing_RateApp.getWindow().setLayout(width, height);

            final ImageView img_close = (ImageView) dialog_Marketing_RateApp.findViewById(R.id.dlgmarketingrateapp_img_close);
            final RatingBar ratingBar = (RatingBar)dialog_Marketing_RateApp.findViewById(R.id.dlgmarketingrateapp_ratebar);
            final Button btn = (Button)dialog_Marketing_RateApp.findViewById(R.id.dlgmarketingrateapp_btn_general);



            // The listener does nothing; the rating is read only when the button is pressed.
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                }
            });


            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Without internet, a toast shows and the dialog stays. A rating of 0 also
                    // keeps it open with a toast. A rating of 4 or more opens the store page,
                    // marks the user as rated and saves. Lower ratings pass the rating as text,
                    // such as "3.0", to ShowDialogMarketingResponseNegative without marking here;
                    // both rated paths dismiss the dialog.
                    if(AsLibGlobal.isAccesInternet(context)){
                        if(ratingBar.getRating()>0){
                            if(ratingBar.getRating()>=4){//ENVOYER RATING ET ETOILES

                                String url ="https://play.google.com/store/apps/details?id=com.valretec";
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                context.startActivity(i);

                                General_AsUser.setMarketing_RateApp(true);
                                General_AsUser.Save();
                            } else {
                                //afficher text explication négative
                                ShowDialogMarketingResponseNegative(context,String.valueOf(ratingBar.getRating()) );

                            }

                            dialog_Marketing_RateApp.dismiss();
                        } else {
                            if(context!=null)Toast.makeText(context,context.getString(R.string.lib_marketing_rateapp_error_notresponse),Toast.LENGTH_LONG).show();
                        }
                    }else{
                        if(context!=null)Toast.makeText(context,context.getString(R.string.lib_error_not_acces_wifi),Toast.LENGTH_LONG).show();
                    }
                }
            });

            img_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog_Marketing_RateApp.dismiss();
                }
            });


            dialog_Marketing_RateApp.show();


        }catch(Exception ex){
        }

    }




    /**
     * Collects the reason for a low rating and an address, then hands a support record to
     * FrgSupportSend; it returns early when a previous one is still showing, and build errors are
     * swallowed.
     */
    public void ShowDialogMarketingResponseNegative(Context context,String ratingRate){
        boolean IsNew=(dialog_Marketing_ResponseNegative != null && dialog_Marketing_ResponseNegative.isShowing()) ? false : true;

        if (!IsNew) return;
        try {
            int width;
            int height;

            dialog_Marketing_ResponseNegative = new Dialog(context);

            // retrait du fond blanc par défaut de la classe Dialog !
            dialog_Marketing_ResponseNegative.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_Marketing_ResponseNegative.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_Marketing_ResponseNegative.setContentView(R.layout.dialog_marketing_responsenegative);

            width = (int) (0.97 * context.getResources().getDisplayMetrics().widthPixels) ;
            height = (int) (0.9 * context.getResources().getDisplayMetrics().heightPixels);
            dialog_Marketing_ResponseNegative.getWindow().setLayout(width, height);

            final EditText ed_text = (EditText) dialog_Marketing_ResponseNegative.findViewById(R.id.dlgmarketingresponsenegative_ed);
            final EditText ed_email = (EditText) dialog_Marketing_ResponseNegative.findViewById(R.id.dlgmarketingresponsenegative_email_ed);
            final Button btn = (Button)dialog_Marketing_ResponseNegative.findViewById(R.id.dlgmarketingresponsenegative_btn);
            final ImageView img_close = (ImageView) dialog_Marketing_ResponseNegative.findViewById(R.id.dlgmarketingresponsenegative_img_close);


            // The address field starts with the email stored for the user, which the user may
            // edit.
            ed_email.setText(General_AsUser.getEmail());

            // Checks run in order: the reason must not be blank, then the address must not be
            // blank, must contain "@" and must differ from one fixed value compared in upper case.
            // Each failure shows its own toast and keeps the dialog open.
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    //Validation REASON IS OK
                    if(!ed_text.getText().toString().trim().equals("")){

                        //Validation EMAIL IS OK
                        if(!ed_email.getText().toString().trim().equals("") && ed_email.getText().toString().contains("@") && !(ed_email.getText().toString().toUpperCase().equals("CONTACT@MAIL.EXAMPLE") )){


                            //Envoi SUPPORT Par Mail
                            AsGestionSupport Ctrl=new AsGestionSupport(getActivity());
                            // The record carries the typed address, which is also saved to the user.
                            Support WSSupport=new Support(ed_email.getText().toString(),"Rate App (Rating):" +ratingRate+ " # " + ed_text.getText().toString(), Support.TypeSupport.FRM_RATEAPP, Support.TypeStatusSuport.SENDING);

                            // The record goes into the support list and gets the user attached;
                            // the rated flag and the typed address are saved, then FrgSupportSend
                            // opens with the record as an extra, and the empty Bundle adds no
                            // other extras.
                            Ctrl.AddSupportInList(WSSupport);
                            WSSupport.setAsUser(General_AsUser);

                            General_AsUser.setMarketing_RateApp(true);

                            //SAVE NEW EMAIL
                            General_AsUser.setEmail(ed_email.getText().toString());
                            General_AsUser.Save();


                            Bundle B = new Bundle();
                            Intent In = new Intent(getActivity(), FrgSupportSend.class);
                            In.putExtra("Support", WSSupport);
                            In.putExtras(B);
                            getActivity().startActivity(In);

                            dialog_Marketing_ResponseNegative.dismiss();
                        }else{
                            Toast.makeText(context,context.getString(R.string.lib_error_email_incorrect),Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(context,context.getString(R.string.lib_error_not_write_reason),Toast.LENGTH_LONG).show();
                    }

                }
            });

            img_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {dialog_Marketing_ResponseNegative.dismiss();}
            });


            dialog_Marketing_ResponseNegative.show();
        }catch(Exception ex){
        }
    }



    /**
     * Built like the other marketing dialogs: skipped while one is still showing. Its button opens
     * an external page, sets the user's marketing flag, saves and dismisses; a failure there is
     * swallowed and the dialog stays open.
     */
    public void ShowDialogMarketingFaceboook(Context context){

        boolean IsNew=(dialog_Marketing_Facebook != null && dialog_Marketing_Facebook.isShowing()) ? false : true;

        if (!IsNew) return;
        try {
            int width;
            int height;

            dialog_Marketing_Facebook = new Dialog(context);

            // retrait du fond blanc par défaut de la classe Dialog !
            dialog_Marketing_Facebook.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_Marketing_Facebook.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_Marketing_Facebook.setContentView(R.layout.dialog_marketing_facebook);

            width = (int) (0.97 * context.getResources().getDisplayMetrics().widthPixels) ;
            height = (int) (0.9 * context.getResources().getDisplayMetrics().heightPixels);
            dialog_Marketing_Facebook.getWindow().setLayout(width, height);

            final ImageView img_close = (ImageView) dialog_Marketing_Facebook.findViewById(R.id.dlgmarketingfacebook_img_close);
            final ImageView img = (ImageView) dialog_Marketing_Facebook.findViewById(R.id.dlgmarketingfacebook_img);
            final Button btn = (Button) dialog_Marketing_Facebook.findViewById(R.id.dlgmarketingfacebook_btn_general);


            //chargement image de facebook
            Bitmap bitmap_logo = AsLibGlobal.decodeSampledBitmapFromResource(context.getResources(),R.drawable.icon_facebook_origin, 100, 100);
            img.setImageBitmap(bitmap_logo);

            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try{
                        String url = "https://social.example/app-page";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);

                    General_AsUser.setMarketing_Facebook(true);
                    General_AsUser.Save();

                    dialog_Marketing_Facebook.dismiss();
                    }catch(Exception ex){}
                }
            });

            img_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog_Marketing_Facebook.dismiss();
                }
            });


            dialog_Marketing_Facebook.show();
        }catch(Exception ex){
        }
    }








    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read, and the request lists approximate location first, so that
        // grant alone reruns GetLocalization; results such as denied then granted do nothing.
        if(requestCode==RequestLocationPermissionID && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            GetLocalization();
        }
    }

}
