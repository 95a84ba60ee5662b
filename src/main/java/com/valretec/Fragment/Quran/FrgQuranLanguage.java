/*
 * Lets the user pick the Quran language from a fixed list of four codes. The choice is saved in
 * AsQuranSettings and the screen closes. Picking Arabic also turns off translation and
 * transliteration. FrgQuran leaves its refresh flag set when it opens this screen, so it reloads
 * with the new language on return.
 */
package com.valretec.Fragment.Quran;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.valretec.Fragment.Quran.Lib.AsQuranSettings;
import com.valretec.Fragment.Quran.list.ListQuranLanguageAdpater;
import com.valretec.R;

import java.util.ArrayList;
import java.util.List;

public class FrgQuranLanguage extends AppCompatActivity {
    private ListView lstQuranLanguage;
    private AsQuranSettings asQuranSettings;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_quranlanguage);
        getSupportActionBar().setTitle(getResources().getString(R.string.lib_language));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Loaded once here and reused by the click listener. A save therefore writes back the
        // values read when this screen was created, plus the new choice.
        asQuranSettings = new AsQuranSettings(this);

        //Fill list to choice
        List<String> quranLangues=new ArrayList<String>();
        quranLangues.add("en");
        quranLangues.add("fr");
        quranLangues.add("es");
        quranLangues.add("ar");

        lstQuranLanguage =findViewById(R.id.frg_quranlanguage_lst);
        LoadListView(quranLangues, lstQuranLanguage);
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

    public void LoadListView(final List<String> quranLangues, ListView lstQuranLanguage){
        lstQuranLanguage.setEmptyView(findViewById(R.id.frg_quranlanguage_empty));
        // onCreate always passes a list, but a null list is still handled by showing an empty
        // adapter and the empty view.
        if(quranLangues!=null){
            ListQuranLanguageAdpater adapterAsQuranLanguage = new ListQuranLanguageAdpater(FrgQuranLanguage.this, quranLangues);
            lstQuranLanguage.setAdapter(adapterAsQuranLanguage);
            lstQuranLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    asQuranSettings.setCodeLanguageQuran(quranLangues.get(position));

                    // Arabic is the text itself, so translation and transliteration are switched
                    // off. Other languages leave those two settings as they were.
                    if(quranLangues.get(position).equals("ar")){
                        asQuranSettings.setTranslate(false);
                        asQuranSettings.setTransliteration(false);
                    }

                    asQuranSettings.Save();
                    // Closes this activity right after saving, returning to the previous screen.
                    onSupportNavigateUp();
                }
            });
        }
        else {
            List<String> emptyList = new ArrayList<String>();
            ListQuranLanguageAdpater adapterAsQuranLanguage = new ListQuranLanguageAdpater(FrgQuranLanguage.this, emptyList);
            lstQuranLanguage.setAdapter(adapterAsQuranLanguage);
            lstQuranLanguage.setEmptyView(findViewById(R.id.frg_quranlanguage_empty));
        }
    }

}
