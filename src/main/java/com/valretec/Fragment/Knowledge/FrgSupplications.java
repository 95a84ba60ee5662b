/*
 * Shows a grid of supplication tutorials, reloaded on every resume by an inner AsyncTask that
 * fetches the list for the device language behind a modal loading dialog. When the load finishes,
 * the grid gets its adapter and tap handler, and RefreshMenu rebuilds the list of songs that
 * AsKnowledgeSettings has no stored path for. That list decides whether the download-all action
 * bar item is visible, and the item hands it to the DownloadFile screen for premium users.
 * RefreshMenu needs the menu from onCreateOptionsMenu and does nothing before it exists. A banner
 * ad is loaded only when the billing flag allows ads.
 */
package com.valretec.Fragment.Knowledge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Fragment.DownloadFile.Document;
import com.valretec.Fragment.DownloadFile.DownloadFile;
import com.valretec.Fragment.DownloadFile.LstDocuments;
import com.valretec.Fragment.Knowledge.Lib.AsKnowledgeSettings;
import com.valretec.Fragment.Knowledge.Lib.Tutorial;
import com.valretec.Fragment.Knowledge.Lib.TutorialItem;
import com.valretec.Fragment.Knowledge.Lib.Tutorials;
import com.valretec.Fragment.Knowledge.list.GridKnowledgeAdapter;
import com.valretec.Lib.AsCLT;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;
import com.valretec.R;

import java.util.ArrayList;

public class FrgSupplications extends Fragment {
    private View GeneralView=null;
    /**
     * Songs with no stored file yet, rebuilt by RefreshMenu after each completed load and passed
     * whole to the download screen.
     */
    private LstDocuments lstDownDocuments;
    private GridView grid_Knowledge;
    /**
     * Kept from onCreateOptionsMenu so RefreshMenu can show or hide the download-all item once the
     * background load ends.
     */
    private Menu ActionBarMenu;

    /*Variable Ads*/
    private AdView mAdView = null;
    private InterstitialAd mInterstitialAd=null;
    /**
     * The load started by the latest onResume, kept so onDestroyView can cancel it and close its
     * dialog.
     */
    private AsyncTask_ListKnowledge_Supplication AsyncListKnowledge = null;

    /**
     * Inflates the layout, sets the action bar title and finds the grid. The grid stays empty
     * until the task started in onResume fills it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GeneralView = inflater.inflate(R.layout.frg_knowledge_supplications, container, false);

        /*Menu Avtionbar*/
        setHasOptionsMenu(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.lib_menu_supplication);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle("");

        /*Control grid*/
        grid_Knowledge=(GridView)GeneralView.findViewById(R.id.frg_knowledge_supplications_grid);

        // The banner container is shown and an ad requested only when ads are enabled; otherwise
        // mAdView stays null, which onDestroyView checks before destroying it.
        if(AsBilling.CONSTANTS_SHOW_ADS) {
            LinearLayout LL = (LinearLayout) GeneralView.findViewById(R.id.general_banner_ll);
            LL.setVisibility(View.VISIBLE);

            /*Ads Volet*/
            MobileAds.initialize(getActivity(), AsLibGlobal.getR_string(getActivity(), "admob_id"));
            mAdView = (AdView) GeneralView.findViewById(R.id.general_banner_adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        return GeneralView;
    }

    public void onResume() {
        super.onResume();

        /*All List Knowledge*/
        String code_Language = AsLibGlobal.getLanguageDevice();
        // A new task is built on every resume because an AsyncTask instance can be executed only
        // once. Null is passed for the empty-text view, and "SUPPLICATION" selects which knowledge
        // list to fetch.
        AsyncListKnowledge = new AsyncTask_ListKnowledge_Supplication(getActivity(), grid_Knowledge, null, "SUPPLICATION");
        // The language code is the task's first parameter; with no parameter doInBackground loads
        // nothing.
        AsyncListKnowledge.execute(new String[]{code_Language});
    }

    public void onDestroyView() {
        super.onDestroyView();
        // A load still running when the view goes (rotation, leaving the screen) is cancelled so
        // its result never reaches the old activity, and its loading dialog closes with the view.
        if (AsyncListKnowledge != null) {
            AsyncListKnowledge.cancel(false);
            AsyncListKnowledge.dialog_loading.dismiss();
        }
        if (mAdView != null) mAdView.destroy();
    }


    /*Menu Avtionbar (do not forget override onCreateOptionsMenu & OnOptionsItemSelected on Activity)*/
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_knowledge_supplications, menu);/*Load Resources*/
        // Stored so the asynchronous load can change item visibility after the menu has been
        // inflated.
        ActionBarMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }
    /**
     * Download-all is the only item handled here. A premium user with at least one pending song
     * opens DownloadFile with the whole LstDocuments as the "Documents" extra, an empty list shows
     * a toast, and a non-premium user sees the marketing dialog. Every branch returns true, so the
     * click is consumed.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_knowledgesupplications_downloadall:

                /*Download*/
                if(AsBilling.CONSTANTS_IS_USERPREMIUM) {
                    if (lstDownDocuments.getLstDocuments().size() > 0) {
                        Bundle bunDownloadLibrary = new Bundle();
                        Intent intDownloadLibrary = new Intent(getActivity(), DownloadFile.class);
                        intDownloadLibrary.putExtra("Documents", lstDownDocuments);
                        intDownloadLibrary.putExtras(bunDownloadLibrary);
                        startActivity(intDownloadLibrary);
                    } else {
                        Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_SHORT).show();
                    }
                }
                else {AsCLT.ShowDialogMarketingThisActionOnlyPremium(getActivity(), getString(R.string.lib_marketing_onlypremium_contentmedia));}
                return true;

            default:return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Loads one knowledge list off the main thread. onPreExecute shows the modal dialog,
     * doInBackground fetches the Tutorials for TypeMenu and the language, and onPostExecute fills
     * the grid, refreshes the download list and closes the dialog. As an inner class it calls the
     * fragment's RefreshMenu and getString directly.
     */
    public class AsyncTask_ListKnowledge_Supplication extends AsyncTask<String, Integer, Boolean> {
        private Dialog dialog_loading;
        private Activity activity_Async;
        private GridView GridViewGeneral;
        private TextView TextEmptyGeneral;
        private String TypeMenu;
        private String CodeLanguage;
        /**
         * Starts as a Tutorials whose list is null, so a run without a language code is treated as
         * empty by both LoadGridView and RefreshMenu.
         */
        private Tutorials objTutorials=new Tutorials();

        public AsyncTask_ListKnowledge_Supplication(Activity activity, GridView view, TextView text, String TypeMenu) {this.activity_Async = activity; this.GridViewGeneral = view; this.TextEmptyGeneral = text; this.TypeMenu=TypeMenu;}
        protected void onPreExecute() {
            /*Creation Modal window*/
            dialog_loading = new Dialog(activity_Async);
            dialog_loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_loading.setContentView(R.layout.dialog_inprocess);
            dialog_loading.show();
        }
        protected Boolean doInBackground(String... params) {

            /*Load knowledge list for the language*/
            if(params.length>0) {
                CodeLanguage=params[0];
                objTutorials = AsCLT.GetObjectKnowledge(activity_Async, TypeMenu, params[0]);
            }
            // The result is always true and onPostExecute ignores it. Whether anything loaded is
            // judged from objTutorials alone.
            return true;
        }
        /**
         * Runs on the main thread, which is why the grid, the menu and the dialog are touched only
         * here.
         */
        protected void onPostExecute(Boolean result) {
            LoadGridView(CodeLanguage, objTutorials, GridViewGeneral);
            RefreshMenu(objTutorials);
            /*Close Modal window*/
            dialog_loading.dismiss();
        }

        /**
         * The adapter and click handler are set only when there is at least one tutorial. A null
         * or empty list leaves the grid as it already was.
         */
        private void LoadGridView(String CodeLanguage,final Tutorials Object_Tutorials, GridView objGrid){
           Boolean IsEmpty = false;
           if (Object_Tutorials == null || Object_Tutorials.getTutorials() == null || Object_Tutorials.getTutorials().size() == 0) { IsEmpty = true; }

           if (IsEmpty == false) {
               objGrid.setAdapter(new GridKnowledgeAdapter(activity_Async, objTutorials));
               objGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                   public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                       // The tap position is checked against the list size captured when the
                       // handler was set.
                       if (position < Object_Tutorials.getTutorials().size()) {
                           // A tutorial opens only if AsBilling authorizes it. The open is logged
                           // under the tutorial code through AsUser, then FrgKnowledge_FRM_LST
                           // starts with the Serializable Tutorial as the "FORM" extra. An
                           // unauthorized tap shows the premium marketing dialog instead.
                           if(AsBilling.IsAutorizedTutorial("TUTORIAL",Object_Tutorials.getTutorials().get(position),-1)) {

                               /*Logs*/
                               AsUser objAsUser=new AsUser(activity_Async);
                               objAsUser.AddLogKnowledge(Object_Tutorials.getTutorials().get(position).getCode());

                               /*Call Activity*/
                               Bundle BundleKnowledge = new Bundle();
                               Intent IntKnowledge = new Intent(activity_Async, FrgKnowledge_FRM_LST.class);
                               IntKnowledge.putExtra("FORM", Object_Tutorials.getTutorials().get(position));/*Call Activity*/
                               IntKnowledge.putExtras(BundleKnowledge);
                               activity_Async.startActivity(IntKnowledge);
                           }
                           else {AsCLT.ShowDialogMarketingThisActionOnlyPremium(getActivity(), getString(R.string.lib_marketing_onlypremium_contentmedia));}
                       }
                   }
               });
           }
       }
    }

    /**
     * Collects each non-empty song of every tutorial and of each of its items that has no stored
     * path yet, as a DOWNLOAD_KNOWLEDGE Document keyed by the tutorial code and the song name.
     * Example: a tutorial whose own song is stored, with two item songs of which one is stored,
     * yields one Document, so the item is shown. If the menu or list is missing, nothing changes
     * and lstDownDocuments keeps its previous value.
     */
    public void RefreshMenu(Tutorials Object_Tutorials) {
        if(Object_Tutorials !=null && ActionBarMenu!=null && Object_Tutorials.getTutorials() !=null) {
            lstDownDocuments = new LstDocuments(new ArrayList<Document>());
            /*Check if need to download*/
            AsKnowledgeSettings objAsKnowledgeSettings=new AsKnowledgeSettings(getActivity());
            for (int i = 0; i < Object_Tutorials.getTutorials().size(); i++){
                /*Parent*/
                if(AsLibGlobal.StringEmptyOrNull(Object_Tutorials.getTutorials().get(i).getSong())==false) {
                    if (objAsKnowledgeSettings.GetUrlMemoryDocument(Object_Tutorials.getTutorials().get(i).getCode(), Object_Tutorials.getTutorials().get(i).getSong()).equals(""))
                        lstDownDocuments.getLstDocuments().add(new Document(Document.TypeDownload.DOWNLOAD_KNOWLEDGE, Object_Tutorials.getTutorials().get(i).getCode(), Object_Tutorials.getTutorials().get(i).getSong()));
                }
                /*Child*/
                for(int j=0;j<Object_Tutorials.getTutorials().get(i).getTutorialItems().size();j++){
                    if(AsLibGlobal.StringEmptyOrNull(Object_Tutorials.getTutorials().get(i).getTutorialItems().get(j).getSong())==false) {
                        if (objAsKnowledgeSettings.GetUrlMemoryDocument(Object_Tutorials.getTutorials().get(i).getCode(), Object_Tutorials.getTutorials().get(i).getTutorialItems().get(j).getSong()).equals("")) {
                            lstDownDocuments.getLstDocuments().add(new Document(Document.TypeDownload.DOWNLOAD_KNOWLEDGE, Object_Tutorials.getTutorials().get(i).getCode(), Object_Tutorials.getTutorials().get(i).getTutorialItems().get(j).getSong()));
                        }
                    }
                }
            }

            /*Refresh Avtionbar*/
            if(ActionBarMenu!=null) {
                // The download-all item shows only while some song is still to be downloaded.
                if(lstDownDocuments.getLstDocuments().size()>0) {ActionBarMenu.findItem(R.id.menu_knowledgesupplications_downloadall).setVisible(true);}
                else {ActionBarMenu.findItem(R.id.menu_knowledgesupplications_downloadall).setVisible(false);}
            }
        }
    }
}
