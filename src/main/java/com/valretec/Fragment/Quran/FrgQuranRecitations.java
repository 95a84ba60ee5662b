/*
 * Lists the reciters for the chapter whose ID comes in the intent extras, using
 * Template_Reciters.Get. The list is rebuilt in onCreate and again in each onResume, so it is
 * loaded twice on first start. Tapping a reciter saves its code in AsQuranSettings and goes back
 * only when a file exists at the memory path for that reciter's code and sub-code. Otherwise the
 * tap does nothing.
 */
package com.valretec.Fragment.Quran;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valretec.Fragment.Quran.Lib.AsQuranSettings;
import com.valretec.Fragment.Quran.Lib.Template_Reciters;
import com.valretec.Fragment.Quran.list.ListQuranRecitersAdapter;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

import java.util.ArrayList;
import java.util.List;

public class FrgQuranRecitations extends AppCompatActivity {
    //View
    private ListView lstQuranRecitations;
    private TextView TextEmpty;

    //For List
    private List<Template_Reciters> lst_reciters;
    private ListView lst_quranPlay;

    private String ChapterID;
    private String ChapterName;
    private String ChapterTransliteration;

    private Template_Reciters template_reciters;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_quranrecitations);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without extras, ChapterID falls back to an empty string, so the subtitle comparison
        // below has a value to compare.
        try{
            Bundle extras=getIntent().getExtras();
            if(extras!=null){
                ChapterID=extras.getString("ChapterID");
                ChapterName=extras.getString("ChapterName");
                ChapterTransliteration=extras.getString("ChapterTransliteration");
            }
            else
                ChapterID="";
        }
        catch(Exception ex){
            System.out.println("ERROR-FrgQuranDetall: " + ex.getMessage());
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.lib_recitations));
        // "999" means the download-all entry, and only its name is shown. For any other ID the
        // subtitle has the form ID-name (transliteration), for example "2-Name (Translit)".
        if(ChapterID.equals("999")) getSupportActionBar().setSubtitle(ChapterName);
        else getSupportActionBar().setSubtitle(ChapterID + "-" + ChapterName + " (" + ChapterTransliteration + ")");

        template_reciters = new Template_Reciters(this);

        lstQuranRecitations=findViewById(R.id.frg_quranrecitations_lst);
        TextEmpty=(TextView)findViewById(R.id.frg_quranrecitations_empty);
        LoadList();

        AsQuranSettings asQuranSettings = new AsQuranSettings(this);
        // Prints every memory document path from the settings to standard output.
        System.out.println(asQuranSettings.GetAllUrlMemoryDocument());
    }

    //Comportement du bouton Retour
    public boolean onSupportNavigateUp(){
        finish();
        return true;
    }
    @Override
    public void onStop(){super.onStop();}
    @Override
    public void onBackPressed(){super.onBackPressed();}

    @Override
    public void onResume(){
        super.onResume();
        LoadList();
    }

    public void LoadList(){
        // Fetched anew on each call, so the list reflects files downloaded while this screen was
        // away.
        lst_reciters = template_reciters.Get(ChapterID);
        lstQuranRecitations.setEmptyView(TextEmpty);
        if(lst_reciters!=null && lst_reciters.size() > 0) {
            ListQuranRecitersAdapter adapterQuranRecitersLibrary = new ListQuranRecitersAdapter(this, lst_reciters, ChapterID);
            lstQuranRecitations.setAdapter(adapterQuranRecitersLibrary);

            lstQuranRecitations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AsQuranSettings asQuranSettings = new AsQuranSettings(FrgQuranRecitations.this);
                    // A reciter is only accepted if its file for this code and sub-code is already
                    // on the device.
                    boolean EverythingIsOk = AsLibGlobal.CheckIfExistFile(asQuranSettings.GetUrlMemoryDocument(lst_reciters.get(position).getCode(), lst_reciters.get(position).getSubCode()));
                    if (EverythingIsOk) {
                        asQuranSettings.setParameterReciterCode(lst_reciters.get(position).getCode());
                        asQuranSettings.Save();
                        // Returns to the previous screen, where the saved reciter code can be
                        // read.
                        onBackPressed();
                    }
                }
            });
        }
        else{
            //Display empty List
            List<Template_Reciters> emptyReciters = new ArrayList<Template_Reciters>();
            // The empty adapter still gets ChapterID, the same as the filled case.
            ListQuranRecitersAdapter adapterQuranRecitersLibrary = new ListQuranRecitersAdapter(this, emptyReciters, ChapterID);
            lstQuranRecitations.setAdapter(adapterQuranRecitersLibrary);
            lstQuranRecitations.setEmptyView(TextEmpty);
        }
    }



}
