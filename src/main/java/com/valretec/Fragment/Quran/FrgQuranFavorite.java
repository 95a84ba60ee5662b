/*
 * Lists the favourite verses saved in AsQuranSettings. The list is rebuilt on every onResume with
 * freshly loaded settings, so favourites changed on other screens appear. Tapping an entry runs
 * AsyncTask_ListQuran with that favourite's language code, chapter ID and verse ID, using this
 * screen's list view and empty-text view.
 */
package com.valretec.Fragment.Quran;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valretec.Fragment.Quran.Lib.AsQuranSettings;
import com.valretec.Fragment.Quran.Lib.CheckPointQuran;
import com.valretec.Fragment.Quran.list.ListQuranFavoriteAdapter;
import com.valretec.R;

public class FrgQuranFavorite extends AppCompatActivity {
    private ListView lst_quranFavorite;
    private AsQuranSettings asQuranSettings;
    private ListView lstQuranFavorite;
    private TextView TextEmpty;
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_quranfavorite);
        getSupportActionBar().setTitle(getResources().getString(R.string.lib_favorite_verses));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lst_quranFavorite=findViewById(R.id.frg_quranfavorite_lst);
        TextEmpty = (TextView) findViewById(R.id.frg_quranfavorite_empty);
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
        // A new settings object on each load makes the list read the latest saved favourites
        // rather than a copy held since onCreate.
        asQuranSettings = new AsQuranSettings(this);
        lst_quranFavorite.setEmptyView(TextEmpty);
        // Only a non-null, non-empty favourites list gets a click listener. Otherwise the empty
        // view is shown.
        if(asQuranSettings.getFavorite()!=null && asQuranSettings.getFavorite().size() > 0) {
            ListQuranFavoriteAdapter adapterQuranFavoritelibrary = new ListQuranFavoriteAdapter(this, asQuranSettings.getFavorite());
            lst_quranFavorite.setAdapter(adapterQuranFavoritelibrary);

            lst_quranFavorite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The bounds check keeps get(position) inside the favourites list held by
                    // these settings, so a tap past its end does nothing.
                    if(position<asQuranSettings.getFavorite().size()) {
                        CheckPointQuran checkPointQuran= asQuranSettings.getFavorite().get(position);

                        //Get Chapter Number, to open the Quran Chapter View
                        AsyncTask_ListQuran asyncTask_listQuran = new AsyncTask_ListQuran(FrgQuranFavorite.this, asQuranSettings, lst_quranFavorite, TextEmpty);

                        // The language code comes from the favourite itself, unlike FrgQuran,
                        // which passes an empty code.
                        asyncTask_listQuran.execute(checkPointQuran.getCodeLanguage(), checkPointQuran.getChapterID(), checkPointQuran.getVerseID());


                    }
                }
            });
        }
        else{
            //Display empty List
            ListQuranFavoriteAdapter adapterQuranFavoritelibrary = new ListQuranFavoriteAdapter(this, asQuranSettings.getFavorite());
            lst_quranFavorite.setAdapter(adapterQuranFavoritelibrary);
            lst_quranFavorite.setEmptyView(TextEmpty);
        }
    }

}
