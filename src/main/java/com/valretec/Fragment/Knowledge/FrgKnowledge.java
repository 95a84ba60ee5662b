/*
 * Lists tutorial knowledge entries, with an empty-state message, and lets premium users queue
 * missing audio files for download. onCreateView sets up one AsKnowledgeSettings and runs its
 * document check. Each resume then starts an inner AsyncTask that shows a loading dialog and
 * fetches the "TUTORIAL" entries for the device language on a worker thread. Back on the main
 * thread it fills the list and calls RefreshMenu, which rebuilds lstDownDocuments with the shared
 * settings object and toggles the download-all item. That item's handler passes the list to the
 * DownloadFile activity, and RefreshMenu needs ActionBarMenu from onCreateOptionsMenu to do
 * anything.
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
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.valretec.Fragment.Knowledge.Lib.Tutorial;
import com.valretec.Fragment.Knowledge.Lib.Tutorials;
import com.valretec.Fragment.Knowledge.list.ListKnowledgeAdapter;
import com.valretec.Lib.AsCLT;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;
import com.valretec.R;

import java.util.ArrayList;

public class FrgKnowledge extends Fragment {

    private View GeneralView = null;
    private ListView lst_Knowledge;

    private com.google.android.gms.ads.AdView mAdView = null;

    private Menu ActionBarMenu;
    private LstDocuments lstDownDocuments;
    /**
     * Created once per view in onCreateView and reused by every RefreshMenu call, which relies on
     * it already existing.
     */
    private AsKnowledgeSettings asKnowledgeSettings;
    /**
     * The load from the latest resume, kept for cancellation in onDestroyView.
     */
    private AsyncTask_ListKnowledge_Tutorial AsyncTask_ListKnowledge = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        GeneralView = inflater.inflate(R.layout.frg_knowledge, container, false);

        // Needed so onCreateOptionsMenu runs and ActionBarMenu gets set; until then RefreshMenu
        // skips building the download list.
        setHasOptionsMenu(true);

        asKnowledgeSettings = new AsKnowledgeSettings(getActivity());
        // Runs once per view creation and before the first load, since onCreateView precedes
        // onResume.
        asKnowledgeSettings.CheckValidationDocuments();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.lib_menu_knowledge);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
        lst_Knowledge = (ListView) GeneralView.findViewById(R.id.frg_knowledge_lst);

        // Ads are set up only when enabled; mAdView otherwise stays null and onDestroyView skips
        // destroying it.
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
        // A new task per resume, as an AsyncTask runs only once; the empty-state text view is
        // handed over for LoadListView.
        AsyncTask_ListKnowledge = new AsyncTask_ListKnowledge_Tutorial(getActivity(), lst_Knowledge,(TextView) GeneralView.findViewById(R.id.frg_knowledge_empty), "TUTORIAL");
        AsyncTask_ListKnowledge.execute(codeLanguage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running when the view goes is cancelled so its result never reaches the
        // old activity, and its loading dialog closes with the view.
        if (AsyncTask_ListKnowledge != null) {
            AsyncTask_ListKnowledge.cancel(false);
            AsyncTask_ListKnowledge.dialog_loading.dismiss();
        }
        if (mAdView != null) mAdView.destroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_knowledge, menu);
        // Stored for RefreshMenu, which shows or hides the download-all item through it.
        ActionBarMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_knowledge_downloadall:

                // Only premium users reach the download screen; others see the marketing dialog.
                if (AsBilling.CONSTANTS_IS_USERPREMIUM) {

                    // Uses the list from the most recent RefreshMenu; when nothing is pending a
                    // short error toast is shown instead.
                    if (lstDownDocuments.getLstDocuments().size()>0) {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(getActivity(), DownloadFile.class);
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

                // Handled in every branch, so the superclass never sees this item.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Inner task so its callbacks can call the fragment's RefreshMenu, getActivity and getString.
     * doInBackground runs on a worker thread and the other callbacks on the main thread; the
     * Boolean result is always true and unused.
     */
    public class AsyncTask_ListKnowledge_Tutorial extends AsyncTask<String, Integer, Boolean> {

        private Activity activity_Async;
        private ListView ListViewGeneral;
        private TextView TextEmptyGeneral;
        private Dialog dialog_loading;
        private String CodeLanguage;
        private String TypeMenu;
        /**
         * Initialised to an empty Tutorials so onPostExecute has an object when execute gets no
         * argument.
         */
        private Tutorials objTutorials;

        public AsyncTask_ListKnowledge_Tutorial(Activity activity_Async, ListView lst_Knowledge_GEN, TextView txt_Knowledge_GEN_VOID, String TypeMenu) {
            objTutorials = new Tutorials();
            this.activity_Async = activity_Async;
            this.ListViewGeneral = lst_Knowledge_GEN;
            this.TextEmptyGeneral = txt_Knowledge_GEN_VOID;
            this.TypeMenu = TypeMenu;
        }

        @Override
        protected void onPreExecute() {

            // Built on the activity passed in; onDestroyView also dismisses it through this field.
            dialog_loading = new Dialog(activity_Async);
            dialog_loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_loading.setContentView(R.layout.dialog_inprocess);
            dialog_loading.show();
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            // Without an argument no fetch happens and the constructor's empty object is used.
            if (arg0.length > 0) {
                CodeLanguage = arg0[0];
                // Worker-thread fetch; a null result is handled by the empty checks in
                // LoadListView and RefreshMenu.
                objTutorials = AsCLT.GetObjectKnowledge(activity_Async, TypeMenu, arg0[0]);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Not called after cancel, which is why onDestroyView closes the dialog itself.
            LoadListView(CodeLanguage, objTutorials, ListViewGeneral);
            RefreshMenu(objTutorials);
            dialog_loading.dismiss();
        }

        private void LoadListView(String codeLanguage, final Tutorials Object_Tutorials, final ListView listView) {
            boolean bEmpty;
            // With the empty view attached, the ListView itself shows TextEmptyGeneral whenever
            // its adapter has no rows.
            listView.setEmptyView(TextEmptyGeneral);
            // Empty means a null Tutorials, a null list or zero entries.
            bEmpty = Object_Tutorials == null || Object_Tutorials.getTutorials() == null || Object_Tutorials.getTutorials().size() == 0;
            if (!bEmpty) {
                listView.setAdapter(new ListKnowledgeAdapter(activity_Async, objTutorials));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                        // Positions past the end of the tutorial list are ignored.
                        if (position < Object_Tutorials.getTutorials().size()) {
                            // Authorisation is decided per tutorial; a refusal shows the premium
                            // marketing dialog instead of opening it.
                            if (AsBilling.IsAutorizedTutorial("TUTORIAL", Object_Tutorials.getTutorials().get(position), -1)) {
                                    AsUser asApp = new AsUser(activity_Async);
                                    // Logs the tutorial's code before the detail screen opens.
                                    asApp.AddLogKnowledge(Object_Tutorials.getTutorials().get(position).getCode());
                                    Bundle bundle = new Bundle();
                                    Intent intent = new Intent(activity_Async, FrgKnowledge_FRM_LST.class);
                                    // Passed under "FORM".
                                    intent.putExtra("FORM", Object_Tutorials.getTutorials().get(position));
                                    intent.putExtras(bundle);
                                    activity_Async.startActivity(intent);
                                } else {
                                    AsCLT.ShowDialogMarketingThisActionOnlyPremium(getActivity(), getString(R.string.lib_marketing_onlypremium_contentmedia));
                                }
                            }
                        }
                });
            } else {
                // An empty adapter replaces any earlier results, so a reload that finds nothing
                // clears the old rows and the empty view shows.
                Tutorials Object_TutorialsEmpty = new Tutorials();
                Object_TutorialsEmpty.setTutorials(new ArrayList<Tutorial>());
                listView.setAdapter(new ListKnowledgeAdapter(activity_Async, Object_TutorialsEmpty));
                listView.setEmptyView(TextEmptyGeneral);
            }
        }
    }

    /**
     * Starts a new list on every call, so reloads never accumulate duplicates. A tutorial's own
     * song and every item's song are checked, all keyed by the tutorial's code. A song is queued
     * only when it is non-empty and GetUrlMemoryDocument returns an empty string for it. Example:
     * tutorial "B" with an empty song and two item songs s1 and s2 that both get an empty lookup
     * result adds two Documents, (B, s1) and (B, s2). With null tutorials or no menu nothing
     * changes and the previous list remains.
     */
    public void RefreshMenu(Tutorials Object_Tutorials) {

        // The checks short-circuit left to right, so getTutorials is only called on a non-null
        // object.
        if (Object_Tutorials != null && Object_Tutorials.getTutorials() != null && ActionBarMenu != null) {
            lstDownDocuments = new LstDocuments(new ArrayList<Document>());


            for (int i = 0; i < Object_Tutorials.getTutorials().size(); i++) {
                if (!AsLibGlobal.StringEmptyOrNull(Object_Tutorials.getTutorials().get(i).getSong())) {
                    if (asKnowledgeSettings.GetUrlMemoryDocument(Object_Tutorials.getTutorials().get(i).getCode(), Object_Tutorials.getTutorials().get(i).getSong()).equals("")) {
                        lstDownDocuments.getLstDocuments().add(new Document(Document.TypeDownload.DOWNLOAD_KNOWLEDGE,Object_Tutorials.getTutorials().get(i).getCode(),Object_Tutorials.getTutorials().get(i).getSong()));
                    }
                }

                for (int c = 0; c < Object_Tutorials.getTutorials().get(i).getTutorialItems().size(); c++) {

                    if (!AsLibGlobal.StringEmptyOrNull(Object_Tutorials.getTutorials().get(i).getTutorialItems().get(c).getSong())) {
                        if(asKnowledgeSettings.GetUrlMemoryDocument(Object_Tutorials.getTutorials().get(i).getCode(), Object_Tutorials.getTutorials().get(i).getTutorialItems().get(c).getSong()).equals("")) {
                            lstDownDocuments.getLstDocuments().add(new Document(Document.TypeDownload.DOWNLOAD_KNOWLEDGE, Object_Tutorials.getTutorials().get(i).getCode(), Object_Tutorials.getTutorials().get(i).getTutorialItems().get(c).getSong()));
                        }
                    }
                }


            }


            // Any exception while finding or toggling the item is swallowed, so the item keeps its
            // previous visibility and onPostExecute still goes on to dismiss the dialog.
            try {
                if (ActionBarMenu != null) {
                    // Shown only while at least one song is pending.
                    if (lstDownDocuments.getLstDocuments().size()>0) {
                        ActionBarMenu.findItem(R.id.menu_knowledge_downloadall).setVisible(true);
                    } else {
                        ActionBarMenu.findItem(R.id.menu_knowledge_downloadall).setVisible(false);
                    }
                }
            } catch (Exception ex) {
            }
        }
    }
}
