/*
 * Lists the available compass templates in a grid and saves the one the user taps as the user's
 * template id, which FrgQibla's SetTypesQibla reads on its next refresh. After saving, or on a tap
 * with a negative position, the activity goes back. While the list has entries, a timer asks the
 * adapter to refresh the grid every 500 ms on the UI thread. The timer is stopped in onStop and
 * restarted in onResume when the adapter has items.
 */
package com.valretec.Fragment.Qibla;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valretec.Fragment.Qibla.lib.Template_Qibla;
import com.valretec.Fragment.Qibla.list.GridQiblaTemplateAdapter;
import com.valretec.Lib.AsUser;
import com.valretec.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FrgQiblaTypes extends AppCompatActivity {
    private GridView grid_QiblaTypes = null;
    private TextView TextEmpty;
    private GridQiblaTemplateAdapter adapterQiblaTemples = null;

    /**
     * Null whenever no refresh is scheduled; onResume relies on this to decide whether to restart.
     */
    private Timer Timer_ChangeCompass;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frg_qiblatypes);        //  Set the contentview which will consist the Compass

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.lib_menu_qibla));
        getSupportActionBar().setSubtitle("");

        grid_QiblaTypes = (GridView) findViewById(R.id.frg_qiblatypes_grid);
        TextEmpty = (TextView) findViewById(R.id.frg_qiblatypes_empty);

        //Charger la liste des compas
        LoadList();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void LoadList() {

        // Final so the click listener can index into the same list the adapter shows.
        final List<Template_Qibla> lst_qiblaTypes = new Template_Qibla().GetAllTemplatesQibla();
        // The empty view is shown by the GridView whenever the adapter reports no items.
        grid_QiblaTypes.setEmptyView(TextEmpty);

        if (lst_qiblaTypes != null && lst_qiblaTypes.size() > 0) {
            adapterQiblaTemples = new GridQiblaTemplateAdapter(this, lst_qiblaTypes);
            grid_QiblaTypes.setAdapter(adapterQiblaTemples);

            grid_QiblaTypes.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    if (position>=0)
                    {
                        Template_Qibla QiblaTemple = lst_qiblaTypes.get(position);

                        // Sauvegarder le compas choisi
                        AsUser User=new AsUser(FrgQiblaTypes.this);
                        User.setIdTemplateQibla(QiblaTemple.getId());
                        User.Save();
                    }

                    // Goes back even when nothing was saved, so any tap closes the screen.
                    onBackPressed();
                }
            });

            //Mettre à jour l'affichage des compas régulièrement
            SetTimer_ChangeCompass_Start();
        } else {
            // An adapter is still set for an empty or null list, so onResume has one to ask for
            // its count.
            adapterQiblaTemples = new GridQiblaTemplateAdapter(this, lst_qiblaTypes);
            grid_QiblaTypes.setAdapter(adapterQiblaTemples);
            grid_QiblaTypes.setEmptyView(TextEmpty);
        }
    }

    //============================================================================================
    //Timer pour changer l'affichage des compass
    //============================================================================================
    public void SetTimer_ChangeCompass_Start() {
        //Changer les façon que l'affichage des compass a lieu
        SetTimer_ChangeCompass_Stop();
        Timer_ChangeCompass = new Timer();
        TimerTask_ChangeCompass ObjTimerTask_ChangeCompass = new TimerTask_ChangeCompass();
        // Fixed-rate with no delay: the first refresh runs at once, then one every 500 ms.
        Timer_ChangeCompass.scheduleAtFixedRate(ObjTimerTask_ChangeCompass, 0, 500);    //Mettre à jour aux 0,5 seconde
    }

    public void SetTimer_ChangeCompass_Stop() {
        if (Timer_ChangeCompass != null) {
            // cancel ends the timer thread, purge drops the cancelled task, and nulling lets
            // onResume see that the timer is stopped.
            Timer_ChangeCompass.cancel();
            Timer_ChangeCompass.purge();
            Timer_ChangeCompass = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        SetTimer_ChangeCompass_Stop();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarts the refresh that onStop ended.
        if (Timer_ChangeCompass == null && adapterQiblaTemples.getCount() > 0) {
            SetTimer_ChangeCompass_Start();
        }
    }

    class TimerTask_ChangeCompass extends TimerTask {
        /**
         * Runs on the timer's background thread, so the grid refresh is posted to the UI thread,
         * which Android requires for view changes.
         */
        public void run() {

            FrgQiblaTypes.this.runOnUiThread(new TimerTask() {
                @Override
                public void run() {
                    adapterQiblaTemples.RefreshGrid();
                }

            });
        }
    }
}
