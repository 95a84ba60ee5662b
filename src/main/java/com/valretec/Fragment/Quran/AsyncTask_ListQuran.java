/*
 * Loads the Quran text from bundled JSON assets on a background thread, then either fills a
 * chapter list or opens one chapter directly. onPreExecute shows a loading dialog that cannot be
 * cancelled. doInBackground reads the Arabic, transliteration and translation books into fields.
 * onPostExecute, back on the UI thread, uses those fields and then dismisses the dialog. Three or
 * more string parameters (a language code first, then two values for a CheckPointQuran) jump
 * straight to that chapter's detail screen; fewer parameters take the language from
 * AsQuranSettings and populate the ListView, where tapping a row opens that chapter.
 */
package com.valretec.Fragment.Quran;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valretec.Fragment.Quran.Lib.AsQuranSettings;
import com.valretec.Fragment.Quran.Lib.CheckPointQuran;
import com.valretec.Fragment.Quran.Lib.Quran;
import com.valretec.Fragment.Quran.Lib.QuranDetall;
import com.valretec.Fragment.Quran.list.ListQuranAdapter;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;
import com.valretec.R;

public class AsyncTask_ListQuran extends AsyncTask<String, Integer, Boolean> {
    //------------------------------------------------------------------------------
    private Quran objQuran_arab = new Quran();
    /**
     * Each book starts as an empty Quran and is replaced in doInBackground; these fields are
     * written on the worker thread and read afterwards in onPostExecute.
     */
    private Quran objQuran_transliteration = new Quran();
    private Quran objQuran_translate = new Quran();

    /**
     * The language code actually used for the translation book; it is passed on to QuranDetall.
     */
    private String CodeLenguageTranslate;
    private Activity activity_Async;
    private AsQuranSettings asQuranSettings;
    private Dialog dialog_loading;
    private CheckPointQuran checkPointQuran;
    //-----------------------------------------------------
    //VIEWS
    private ListView ListViewGeneral;
    private TextView TextEmptyGeneral;
    //------------------------------------------------------------------------------
    public AsyncTask_ListQuran(Activity activity_General, AsQuranSettings asQuranSettings_Async, ListView listView, TextView textEmpty){
        activity_Async = activity_General;
        asQuranSettings = asQuranSettings_Async;
        ListViewGeneral = listView;
        TextEmptyGeneral = textEmpty;
        //-------------------------------------------------
    }
    //------------------------------------------------------------------------------
    @Override
    protected void onPreExecute() {
        dialog_loading = new Dialog(activity_Async);
        dialog_loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_loading.setContentView(R.layout.dialog_inprocess);
        dialog_loading.setCancelable(false);
        dialog_loading.show();
    }
    @Override
    protected Boolean doInBackground(String... parameters) {
        // Reset so a checkpoint exists only when this run received three or more parameters;
        // onPostExecute branches on whether it is null.
        checkPointQuran=null;
        if (parameters.length >=3){
            // The empty strings fill the CheckPointQuran fields this task has no values for.
            checkPointQuran = new CheckPointQuran(parameters[0],parameters[1],"",parameters[2],"","","");
            objQuran_arab = GetObjectQuran("ar");
            objQuran_transliteration = GetObjectQuran("transliteration");
            //------------------------------------------------------------------------
            if(parameters[0].equals("")){
                parameters[0]=asQuranSettings.getCodeLanguageQuran();
            }
            objQuran_translate = GetObjectQuran(parameters[0]);
            CodeLenguageTranslate = parameters[0];
        }else {
            //------------------------------------------------------------------------
            objQuran_arab = GetObjectQuran("ar");
            // When the setting is Arabic, the Arabic book is reused as the translation instead of
            // parsing the same file twice; both branches load the transliteration.
            if (asQuranSettings.getCodeLanguageQuran().equals("ar")) {
                objQuran_transliteration = GetObjectQuran("transliteration");
                objQuran_translate = objQuran_arab;
            } else {
                objQuran_transliteration = GetObjectQuran("transliteration");
                objQuran_translate = GetObjectQuran(asQuranSettings.getCodeLanguageQuran());
            }
            CodeLenguageTranslate = asQuranSettings.getCodeLanguageQuran();
            //------------------------------------------------------------------------
        }
        // Always true, and onPostExecute ignores it; a failed load only shows up as an empty
        // Quran.
        return true;
    }
    @Override
    protected void onPostExecute(Boolean result) {
        if (checkPointQuran != null) {
            ShowQuranDetallSpecific(CodeLenguageTranslate, objQuran_arab, objQuran_transliteration, objQuran_translate, checkPointQuran);
        }else {
            LoadListView(CodeLenguageTranslate, objQuran_arab, objQuran_transliteration, objQuran_translate, ListViewGeneral, checkPointQuran);
        }
        // Dismissed only after the list is set up or the detail screen is started, so the dialog
        // covers that work.
        dialog_loading.dismiss();
    }
    //======================================================================================================================
    //===================================================================================
    //  LOAD OBJECT QURAN
    //===================================================================================
    private Quran GetObjectQuran(String Code_Lang){
        // Returned unchanged for an empty code or when reading or parsing throws, so callers get
        // an empty book in those cases.
        Quran objQuran = new Quran();
        //----------------------------------------------------------------------
        String JsonText;
        try {
            if (!Code_Lang.equals("")) {
                // The code is lowercased into the asset path, e.g. "EN" reads
                // files/quran/quran_en.json; a missing asset throws and ends up in the catch
                // below.
                JsonText=AsLibGlobal.convertStreamToString(activity_Async.getAssets().open("files/quran/quran_"+Code_Lang.toLowerCase()+".json"));
                Gson gson = new Gson();
                // convert the JSON text to the Quran object
                objQuran = gson.fromJson(JsonText, Quran.class);
            }
        }catch (Exception e){
            System.out.println("LoadFileCoran_InList-Error:"+e.getMessage().toString());
        }
        return objQuran;
    }
    //===================================================================================
    //  LIST VIEW
    //===================================================================================
    private void LoadListView(final String CodeLenguageTranslate, final Quran objQuran_arab, final Quran objQuran_transliteration, final Quran objQuran_translate, ListView ListViewGeneral, final CheckPointQuran checkPoint) {
        //Selecting ITEM
        ListViewGeneral.setEmptyView(TextEmptyGeneral);
        //QURAN:
        if(objQuran_translate!=null && objQuran_translate.getChapter().size()>0) {
            // The rows use only the translation and transliteration books; the Arabic book is
            // first needed when a chapter is opened.
            ListQuranAdapter adapter = new ListQuranAdapter(activity_Async, objQuran_translate, objQuran_transliteration);
            ListViewGeneral.setAdapter(adapter);
            //onClick open chapter detail:
            ListViewGeneral.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps at positions past the chapter list are ignored, so they cannot index
                    // out of range.
                    if (position < objQuran_translate.getChapter().size()) {
                        FrgQuran.isNeedRefreshAll = false;
                        ShowQuranDetall(CodeLenguageTranslate, position, objQuran_arab, objQuran_transliteration, objQuran_translate, checkPoint);
                    }
                }
            });
        }else{
            //OTRA opcion para volcar datos vacios a la lista.
            Quran quran_empty =new Quran();
            // The same empty Quran is given for both books, so the earlier rows are replaced and
            // the empty view can show.
            ListQuranAdapter adapter_empty = new ListQuranAdapter(activity_Async, quran_empty, quran_empty);
            ListViewGeneral.setAdapter(adapter_empty);
            ListViewGeneral.setEmptyView(TextEmptyGeneral);
        }
    }
    //===================================================================================
    //  SHow quran detall by request
    //===================================================================================
    private void ShowQuranDetallSpecific(String CodeLenguageTranslate, Quran objQuran_arab, Quran objQuran_transliteration, Quran objQuran_translate, CheckPointQuran checkPoint) {
        // The checkpoint's chapter id is 1-based and becomes a 0-based list index, e.g. "5"
        // becomes 4; a non-numeric chapter or verse id, or a chapter of 0 or below, opens nothing.
        int intChapterId=0;
        //--------------------------------------------------------
        if(checkPoint!=null){
            if(AsLibGlobal.isNumeric(checkPoint.getChapterID())){
                if(AsLibGlobal.isNumeric(checkPoint.getVerseID())){
                    intChapterId=Integer.parseInt(checkPoint.getChapterID())-1;
                    if (intChapterId>=0){
                        ShowQuranDetall(CodeLenguageTranslate,intChapterId, objQuran_arab, objQuran_transliteration, objQuran_translate,checkPoint);
                    }
                }
            }
        }
    }
    //===================================================================================
    //  SHow quran detall
    //===================================================================================
    private void ShowQuranDetall(String CodeLenguageTranslate,int position,Quran objQuran_arab,Quran objQuran_transliteration,Quran objQuran_translate, CheckPointQuran checkPoint) {
        QuranDetall quranDetall ;
        Intent intent;
        //go to Deatlls...
        try {
            // Logs the visit as "C" plus the chapter id, e.g. "C1"; any error here or below, such
            // as an index beyond one of the three books, is swallowed and no screen opens.
            new AsUser(activity_Async).AddLogQuran("C" + objQuran_translate.getChapter().get(position).getChapterID());
            quranDetall = new QuranDetall(CodeLenguageTranslate, objQuran_arab.getChapter().get(position), objQuran_transliteration.getChapter().get(position), objQuran_translate.getChapter().get(position), checkPoint);
            Bundle bundle = new Bundle();
            //CALL ACTIVITY DETALL
            intent = new Intent(activity_Async, FrgQuranDetall.class);
            // Because putExtra takes this object, QuranDetall must be Serializable or Parcelable;
            // the empty bundle added next contributes no extras.
            intent.putExtra("QuranDetall", quranDetall);
            //----------------------------------------------------------------------
            intent.putExtras(bundle);

            activity_Async.startActivity(intent);
        } catch (Exception error) {

        }
    }
}
