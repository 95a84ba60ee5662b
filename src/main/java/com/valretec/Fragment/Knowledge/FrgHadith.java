/*
 * Shows hadith knowledge entries in a grid and lets premium users queue missing audio files for
 * download. Each resume starts an inner AsyncTask. It shows a loading dialog and fetches the
 * "HADITH" entries for the device language off the main thread. Back on the main thread it fills
 * the grid, wires item clicks and calls RefreshMenu. RefreshMenu rebuilds lstDownDocuments and
 * toggles the download-all item, whose handler hands that same list to the DownloadFile activity.
 * The options menu must exist before a load finishes, because RefreshMenu does nothing while
 * ActionBarMenu is null.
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
import com.google.android.gms.ads.MobileAds;
import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Fragment.DownloadFile.Document;
import com.valretec.Fragment.DownloadFile.DownloadFile;
import com.valretec.Fragment.DownloadFile.LstDocuments;
import com.valretec.Fragment.Knowledge.Lib.AsKnowledgeSettings;
import com.valretec.Fragment.Knowledge.Lib.Tutorials;
import com.valretec.Fragment.Knowledge.list.GridKnowledgeAdapter;
import com.valretec.Lib.AsCLT;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;
import com.valretec.R;

import java.util.ArrayList;

public class FrgHadith extends Fragment {

    private View GeneralView = null;
    private GridView grid_Hadith;
    private com.google.android.gms.ads.AdView mAdView = null;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd = null;
    private Menu ActionBarMenu;
    /**
     * The load started by the latest onResume, kept so onDestroyView can cancel it and close its
     * dialog.
     */
    private AsyncTask_ListKnowledge_Hadith AsyncTask_ListKnowledge_Hadith = null;

    /**
     * Songs still to be downloaded, rebuilt by RefreshMenu after each load and read by the
     * download-all menu item.
     */
    private LstDocuments lstDownDocuments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        GeneralView = inflater.inflate(R.layout.frg_knowledge_hadith, container, false);

        // Without this onCreateOptionsMenu is not called, ActionBarMenu stays null and RefreshMenu
        // never builds the download list.
        setHasOptionsMenu(true);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.lib_menu_hadith);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");

        grid_Hadith = (GridView) GeneralView.findViewById(R.id.frg_knowledge_hadith_grid);

        // The banner is set up only when ads are enabled; otherwise mAdView stays null, which
        // onDestroyView checks before destroying it.
        if (AsBilling.CONSTANTS_SHOW_ADS) {
            ((LinearLayout) GeneralView.findViewById(R.id.general_banner_ll)).setVisibility(View.VISIBLE);
            MobileAds.initialize(getActivity(), AsLibGlobal.getR_string(getActivity(), "admob_id"));
            mAdView = GeneralView.findViewById(R.id.general_banner_adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        return GeneralView;

    }

    @Override
    public void onResume() {
        super.onResume();
        //Verify Language
        String codeLanguage = AsLibGlobal.getLanguageDevice();
        // A fresh task is built on every resume because an AsyncTask instance can be executed only
        // once; the empty-state view is passed as null and this task never reads it.
        AsyncTask_ListKnowledge_Hadith = new AsyncTask_ListKnowledge_Hadith(getActivity(), grid_Hadith, null, "HADITH");
        AsyncTask_ListKnowledge_Hadith.execute(codeLanguage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running when the view goes is cancelled so its result never reaches the
        // old activity, and its loading dialog closes with the view.
        if (AsyncTask_ListKnowledge_Hadith != null) {
            AsyncTask_ListKnowledge_Hadith.cancel(false);
            AsyncTask_ListKnowledge_Hadith.dialog_loading.dismiss();
        }
        if (mAdView != null) mAdView.destroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_knowledge_hadith, menu);
        // Kept so RefreshMenu can show or hide the download-all item once a load finishes.
        ActionBarMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_knowledgehadith_downloadall:

                // Non-premium users get the premium marketing dialog instead of any download.
                if (AsBilling.CONSTANTS_IS_USERPREMIUM) {

                    // The list comes from the latest RefreshMenu; with no pending songs an error
                    // toast is shown rather than opening the download screen.
                    if (lstDownDocuments.getLstDocuments().size()>0) {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(getActivity(), DownloadFile.class);
                        // The whole list travels as one Serializable extra under "Documents".
                        intent.putExtra("Documents", lstDownDocuments);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                    else{
                        Toast.makeText(getActivity(),"ERROR",Toast.LENGTH_SHORT).show();
                    }

                } else {
                    AsCLT.ShowDialogMarketingThisActionOnlyPremium(getActivity(), getString(R.string.lib_marketing_onlypremium_contentmedia));
                }

                // The item counts as handled in every branch, so it never falls through to the
                // superclass.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Inner, non-static task so its callbacks can reach the fragment's RefreshMenu, getActivity
     * and getString. doInBackground runs on a worker thread and the other callbacks on the main
     * thread; the Boolean result is always true and onPostExecute ignores it.
     */
    public class AsyncTask_ListKnowledge_Hadith extends AsyncTask<String, Integer, Boolean> {

        private Activity activity_Async;
        private GridView GridViewGeneral;
        private TextView TextEmptyGeneral;
        private Dialog dialog_loading;
        private String CodeLanguage;
        private String TypeMenu;
        /**
         * Starts as an empty Tutorials so onPostExecute has an object when execute gets no
         * argument; doInBackground replaces it with the fetched data.
         */
        private Tutorials objTutorials;

        public AsyncTask_ListKnowledge_Hadith(Activity activity_Async, GridView gridView, TextView txt_Knowledge_GEN_VOID, String TypeMenu) {
            objTutorials = new Tutorials();
            this.activity_Async = activity_Async;
            this.GridViewGeneral = gridView;
            this.TextEmptyGeneral = txt_Knowledge_GEN_VOID;
            this.TypeMenu = TypeMenu;
        }

        @Override
        protected void onPreExecute() {

            dialog_loading = new Dialog(activity_Async);
            dialog_loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_loading.setContentView(R.layout.dialog_inprocess);
            dialog_loading.show();
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            // With no argument nothing is fetched and objTutorials stays the constructor's empty
            // object.
            if (arg0.length > 0) {
                CodeLanguage = arg0[0];
                // Runs off the main thread; a null result is tolerated later by LoadGridView's
                // empty check and RefreshMenu's null check.
                objTutorials = AsCLT.GetObjectKnowledge(activity_Async, TypeMenu, arg0[0]);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A cancelled task never reaches this callback, which is why onDestroyView dismisses
            // the dialog itself.
            LoadGridView(CodeLanguage, objTutorials, GridViewGeneral);
            RefreshMenu(objTutorials);
            dialog_loading.dismiss();
        }

        private void LoadGridView(String codeLanguage, final Tutorials Object_Tutorials, GridView gridView) {
            boolean bEmpty;
            // Empty means a null Tutorials, a null list or zero entries; then nothing is set and
            // the grid keeps whatever adapter it had before.
            bEmpty = Object_Tutorials == null || Object_Tutorials.getTutorials() == null || Object_Tutorials.getTutorials().size() == 0;
            if (!bEmpty) {
                gridView.setAdapter(new GridKnowledgeAdapter(activity_Async, objTutorials));

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        // Clicks past the end of the tutorial list are ignored.
                        if (position < Object_Tutorials.getTutorials().size()) {

                            // Access is checked per tutorial with type "TUTORIAL"; a refused entry
                            // shows the premium marketing dialog instead of opening.
                            if (AsBilling.IsAutorizedTutorial("TUTORIAL", Object_Tutorials.getTutorials().get(position), -1)) {
                                AsUser asApp = new AsUser(activity_Async);
                                asApp.AddLogKnowledge(Object_Tutorials.getTutorials().get(position).getCode());
                                           Bundle bundle = new Bundle();
                                           Intent intent = new Intent(activity_Async, FrgKnowledge_FRM_LST.class);
                                           // The tutorial goes to the detail screen under "FORM".
                                           intent.putExtra("FORM", Object_Tutorials.getTutorials().get(position));
                                           intent.putExtras(bundle);
                                           activity_Async.startActivity(intent);

                            } else {
                                AsCLT.ShowDialogMarketingThisActionOnlyPremium(getActivity(), getString(R.string.lib_marketing_onlypremium_contentmedia));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the pending-download list from scratch on each call, so repeated loads never add
     * duplicates. Each tutorial contributes its own song and its items' songs, all looked up under
     * the tutorial's code; a song is queued only when it is non-empty and GetUrlMemoryDocument
     * returns an empty string for it. Example: tutorial "A" with a stored song s1 and items with
     * songs s2 (not stored) and "" yields one Document, (A, s2). With null tutorials or no menu
     * the call does nothing and the previous list stays.
     */
    public void RefreshMenu(Tutorials Object_Tutorials) {

        if (Object_Tutorials != null && ActionBarMenu != null && Object_Tutorials.getTutorials() != null) {
            lstDownDocuments = new LstDocuments(new ArrayList<Document>());
            AsKnowledgeSettings asKnowledgeSettings = new AsKnowledgeSettings(getActivity());

            for (int i = 0; i < Object_Tutorials.getTutorials().size(); i++) {
            if (!AsLibGlobal.StringEmptyOrNull(Object_Tutorials.getTutorials().get(i).getSong())) {
                    if (asKnowledgeSettings.GetUrlMemoryDocument(Object_Tutorials.getTutorials().get(i).getCode(), Object_Tutorials.getTutorials().get(i).getSong()).equals("")) {
                        lstDownDocuments.getLstDocuments().add(new Document(Document.TypeDownload.DOWNLOAD_KNOWLEDGE,Object_Tutorials.getTutorials().get(i).getCode(),Object_Tutorials.getTutorials().get(i).getSong()));
                    }
                }

                // Item songs are keyed by the parent tutorial's code, not by any code of the item.
                for (int c = 0; c < Object_Tutorials.getTutorials().get(i).getTutorialItems().size(); c++) {

                    if (!AsLibGlobal.StringEmptyOrNull(Object_Tutorials.getTutorials().get(i).getTutorialItems().get(c).getSong())) {
                        if(asKnowledgeSettings.GetUrlMemoryDocument(Object_Tutorials.getTutorials().get(i).getCode(), Object_Tutorials.getTutorials().get(i).getTutorialItems().get(c).getSong()).equals("")) {
                            lstDownDocuments.getLstDocuments().add(new Document(Document.TypeDownload.DOWNLOAD_KNOWLEDGE,Object_Tutorials.getTutorials().get(i).getCode(),Object_Tutorials.getTutorials().get(i).getTutorialItems().get(c).getSong()));
                        }
                    }

                }
            }


            if (ActionBarMenu != null) {
                // The download-all item is visible only while at least one song is pending.
                if (lstDownDocuments.getLstDocuments().size()>0) {
                    ActionBarMenu.findItem(R.id.menu_knowledgehadith_downloadall).setVisible(true);
                } else {
                    ActionBarMenu.findItem(R.id.menu_knowledgehadith_downloadall).setVisible(false);
                }
            }

        }
    }
}
