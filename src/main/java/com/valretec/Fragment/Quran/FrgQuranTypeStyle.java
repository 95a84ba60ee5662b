/*
 * Shows a grid of Quran display styles taken from the template map of a StyleThemeQuran. Tapping a
 * cell saves the choice in AsQuranSettings and goes back. Position 1 turns dark mode on, and every
 * other position turns it off and stores the position as the theme reference. The grid is built
 * once in onCreate, and onResume does not reload it.
 */
package com.valretec.Fragment.Quran;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valretec.Fragment.Quran.Lib.AsQuranSettings;
import com.valretec.Fragment.Quran.Lib.StyleThemeQuran;
import com.valretec.Fragment.Quran.list.GridQuranStyleTemplateAdapter;
import com.valretec.R;

import java.util.HashMap;

public class FrgQuranTypeStyle  extends AppCompatActivity {

    private GridView grid_QuranTypeStyle=null;
    private TextView TextEmpty;
    private GridQuranStyleTemplateAdapter adapterQuranStyleTemples=null;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_qurantypestyle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.lib_menu_quran));
        getSupportActionBar().setSubtitle("");
        grid_QuranTypeStyle=findViewById(R.id.frg_qurantypestyle_grid);
        TextEmpty=(TextView)findViewById(R.id.frg_qurantypestyle_empty);
        LoadList();
    }

    public void LoadList(){
        // This object is only used to obtain the template map that fills the grid.
        StyleThemeQuran myStyle = new StyleThemeQuran(0, false);
        HashMap<Integer, Integer> myTemplateQuranStyle =myStyle.GetTemplateQuranStyle();
        grid_QuranTypeStyle.setEmptyView(TextEmpty);
        // Clicks are handled only when the map has entries. Otherwise the grid shows the empty
        // view.
        if(myTemplateQuranStyle!=null && myTemplateQuranStyle.size() > 0) {
            adapterQuranStyleTemples = new GridQuranStyleTemplateAdapter(this, myTemplateQuranStyle);
            grid_QuranTypeStyle.setAdapter(adapterQuranStyleTemples);
            grid_QuranTypeStyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AsQuranSettings asQuranSettings = new AsQuranSettings(FrgQuranTypeStyle.this);
                    // Position 1 only turns dark mode on and leaves the stored theme reference as
                    // it was.
                    if(position==1)
                        asQuranSettings.setModeDark(true);
                    else {
                        asQuranSettings.setModeDark(false);
                        // The grid position is stored as the theme reference, so the adapter's
                        // cell order must match the order the themes are read back in.
                        asQuranSettings.setRefThemeQuran(position);
                    }
                    // Saved before going back, so the previous screen reads the new style when it
                    // resumes.
                    asQuranSettings.Save();
                    onBackPressed();
                }
            });
        }
        else{
            //Display empty List
            // Passes the same map, which may be null or empty here.
            adapterQuranStyleTemples = new GridQuranStyleTemplateAdapter(this, myTemplateQuranStyle);
            grid_QuranTypeStyle.setAdapter(adapterQuranStyleTemples);
            grid_QuranTypeStyle.setEmptyView(TextEmpty);
        }
    }
    //Comportement du bouton Retour
    public boolean onSupportNavigateUp(){
        finish();
        return true;
    }

    public void onResume(){
        super.onResume();
    }
    public void onStop(){
        super.onStop();
    }
}
