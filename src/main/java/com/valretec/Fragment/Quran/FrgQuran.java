/*
 * Shows the Quran chapter list by running AsyncTask_ListQuran into the list view. It also offers
 * an action-bar menu for downloading all audio, jumping to the bookmark, choosing the language,
 * opening favourites and opening the page view. The static isNeedRefreshAll flag links onResume to
 * the rest of the class. Launching favourites or the page view, or showing an interstitial, sets
 * it to false, so the next onResume skips one reload and sets it back to true. Banner and
 * interstitial ads are set up only when AsBilling.CONSTANTS_SHOW_ADS is on.
 */
package com.valretec.Fragment.Quran;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.valretec.Fragment.Quran.Lib.AsQuranSettings;
import com.valretec.Lib.AsCLT;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

public class FrgQuran extends Fragment {

    private View GeneralView = null;
    private ListView lst_Quran;
    private Typeface myFontLetter;
    private AsQuranSettings asQuranSettings;
    /**
     * One-shot skip flag: false means the next onResume does not reload anything and only restores
     * true. Because it is static, every instance of this fragment shares it.
     */
    public static boolean isNeedRefreshAll = true;

    //Admob
    private AdView mAdView=null;
    /**
     * Stays null when ads are off, and ShowIntertitialAd checks for that before using it.
     */
    private InterstitialAd mInterstitialAd=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GeneralView = inflater.inflate(R.layout.frg_quran, container, false);
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.lib_menu_quran);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
        lst_Quran=GeneralView.findViewById(R.id.frg_quran_lst);

        //Initialize Settings :
        asQuranSettings = new AsQuranSettings(getActivity());
        // The settings must exist before the menu is built, because RefreshActionBarMenu reads the
        // bookmark and language from them.
        asQuranSettings.CheckValidationDocuments();

        //Initialize Admob :
        if(AsBilling.CONSTANTS_SHOW_ADS) {
            LinearLayout ll = GeneralView.findViewById(R.id.general_banner_ll);
            ll.setVisibility(View.VISIBLE);
            MobileAds.initialize(getActivity(), AsLibGlobal.getR_string(getActivity(), "admob_id"));
            mAdView = GeneralView.findViewById(R.id.general_banner_adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(AsLibGlobal.getR_string(getActivity(), "admob_id_interstitial"));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
        return GeneralView;

    }

    @Override
    public void onResume(){
        super.onResume();

        // On a full refresh, the settings are re-read and the reciter code is cleared and saved.
        // Then the menu icons are updated and the chapter list is reloaded from the start.
        if(isNeedRefreshAll){
            asQuranSettings = new AsQuranSettings(getActivity());
            asQuranSettings.setParameterReciterCode("");
            asQuranSettings.Save();

            RefreshActionBarMenu();
            AsyncTask_ListQuran asyncTask_listQuran = new AsyncTask_ListQuran(getActivity(),asQuranSettings, lst_Quran, (TextView) GeneralView.findViewById(R.id.frg_quran_empty));
            // A single empty argument loads the plain list; the bookmark action passes a chapter
            // and verse as well.
            asyncTask_listQuran.execute("");
        } else isNeedRefreshAll = true;
    }

    /**
     * Returns true only when a loaded interstitial was actually shown. In that case the refresh
     * flag is cleared, so closing the ad does not reload the list.
     */
    public boolean ShowIntertitialAd(){
        boolean isShow = false;
        if(mInterstitialAd!=null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show(); isShow=true;
                isNeedRefreshAll = false;
            }
        }
        return isShow;
    }

    /**
     * Null until onCreateOptionsMenu runs, so RefreshActionBarMenu does nothing if onResume comes
     * first. onCreateOptionsMenu then calls it itself.
     */
    private Menu ActionBarMenu;
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.menu_quran, menu);
        ActionBarMenu = menu;
        RefreshActionBarMenu();
        super.onCreateOptionsMenu(menu,inflater);
    }

    /**
     * The bookmark item is visible only when a bookmark is saved. The language item takes the icon
     * for the saved language, or the English icon when the code is empty.
     */
    private void RefreshActionBarMenu(){
        if(ActionBarMenu!=null){
            //Show bookmark or not
            if(asQuranSettings.getBookMark()!=null)
                ActionBarMenu.findItem(R.id.menu_quran_bookmark).setVisible(true);
            else
                ActionBarMenu.findItem(R.id.menu_quran_bookmark).setVisible(false);

            //Show correct flags, in fonction of user language
            if(!asQuranSettings.getCodeLanguageQuran().equals(""))
                ActionBarMenu.findItem(R.id.menu_quran_language).setIcon(asQuranSettings.getRes_ImageLanguage());
            else
                ActionBarMenu.findItem(R.id.menu_quran_language).setIcon(R.drawable.icon_language_small_en);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // When an interstitial is shown, the tapped action is not performed and true is returned.
        // The user has to tap the item again after closing the ad.
        if(!ShowIntertitialAd()){
            switch(item.getItemId()) {
                case R.id.menu_quran_downloadall:
                    if(AsBilling.CONSTANTS_IS_USERPREMIUM) {
                        Intent i = new Intent(getActivity(), FrgQuranRecitations.class);
                        Bundle bundle = new Bundle();
                        // "999" is the chapter ID FrgQuranRecitations treats as download-all: it
                        // shows only ChapterName as subtitle and passes the ID to
                        // Template_Reciters.Get.
                        bundle.putString("ChapterID", "999");
                        bundle.putString("ChapterName", getActivity().getString(R.string.lib_download_all_audio_quran));
                        bundle.putString("ChapterTransliteration","");
                        i.putExtras(bundle);
                        getActivity().startActivity(i);
                    }
                    else
                        AsCLT.ShowDialogMarketingThisActionOnlyPremium(getActivity(), getString(R.string.lib_marketing_onlypremium));
                    return true;

                case R.id.menu_quran_bookmark:
                    if(asQuranSettings.getBookMark()!=null) {
                        AsyncTask_ListQuran asyncTask_listQuran = new AsyncTask_ListQuran(getActivity(), asQuranSettings, lst_Quran, (TextView) GeneralView.findViewById(R.id.frg_quran_empty));
                        // Reloads the list with the bookmark's chapter and verse IDs as extra
                        // arguments, under the default empty language code.
                        asyncTask_listQuran.execute("", asQuranSettings.getBookMark().getChapterID(), asQuranSettings.getBookMark().getVerseID());
                    }
                    // Leaves the switch and reaches the final return true.
                    break;

                //Choose the Quran language
                case R.id.menu_quran_language:{
                    Intent i = new Intent(getActivity(), FrgQuranLanguage.class);
                    getActivity().startActivity(i);
                    // The refresh flag is not cleared here, so returning from the language screen
                    // reloads the list and the language icon with the new choice.
                    return true;}

                //See all favorites verses
                case R.id.menu_quran_favorite:{
                    // Clearing the flag keeps the current list when this screen comes back from
                    // favourites.
                    isNeedRefreshAll = false;
                    Intent i = new Intent(getActivity(), FrgQuranFavorite.class);
                    getActivity().startActivity(i);
                    return true;}

                case R.id.menu_quran_quranpdf:{
                    isNeedRefreshAll = false;
                    Intent i = new Intent(getActivity(), FrgDisplayQuran.class);
                    Bundle bundle = new Bundle();
                    // The page view always opens at chapter "1".
                    bundle.putString("ChapterID", "1");
                    i.putExtras(bundle);
                    startActivity(i);
                    return true;}

                default:
                    return super.onOptionsItemSelected(item);

            }
        }

        return true;
    }

}
