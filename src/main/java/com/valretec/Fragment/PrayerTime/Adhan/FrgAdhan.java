/*
 * Lets the user choose which adhan sound plays for one prayer phase, given as the
 * "TypefasePrayerTime" extra. On each resume it rebuilds the list of template adhans and the set
 * still to download, then shows the list and toggles the download-all menu item. Tapping a
 * downloaded entry saves it as that phase's adhan and closes the screen, premium users can
 * batch-download the missing ones, and the add item opens a system audio picker whose result is
 * stored as a custom adhan path.
 */
package com.valretec.Fragment.PrayerTime.Adhan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Fragment.DownloadFile.Document;
import com.valretec.Fragment.DownloadFile.DownloadFile;
import com.valretec.Fragment.DownloadFile.LstDocuments;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayTimeSettings;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayerTime;
import com.valretec.Fragment.PrayerTime.SearchLocalisation.ListLocalisationAdapter;
import com.valretec.Fragment.Quran.Lib.AsQuranSettings;
import com.valretec.Lib.AsCLT;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrgAdhan  extends AppCompatActivity {

    private    Menu ActionBarMenu;
    private ListView lstView_adhan;

    private  AsPrayerTimeAdhan CurrentPrayerTimeAdhan;
    private AsPrayTimeSettings asPrayTimeSettings;

    /**
     * Which prayer phase this screen edits; every settings lookup and save goes through it.
     */
    private AsPrayerTime.TypeFasePrayerTime FasePrayerTime= AsPrayerTime.TypeFasePrayerTime.NONE;

    /**
     * Shared by the picker's startActivityForResult and the storage permission request.
     */
    final int REQUEST_SOUND_FOLDER = 1002;

    private LstDocuments lstDownDocuments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_prayertime_adhan);
        getSupportActionBar().setTitle(getResources().getString(R.string.lib_adhan));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The NONE default survives only if reading or casting the extra throws; a plain missing
        // extra is not caught here.
        try {
            FasePrayerTime =  (AsPrayerTime.TypeFasePrayerTime) getIntent().getSerializableExtra("TypefasePrayerTime");
        }
        catch (Exception ex)
        {

        }
        asPrayTimeSettings = new AsPrayTimeSettings(this);
        CurrentPrayerTimeAdhan = asPrayTimeSettings.GetObjectAdhanPrayerTime(FasePrayerTime);
        AsPrayerTime asPrayerTime = new AsPrayerTime(this);
        getSupportActionBar().setSubtitle(asPrayerTime.GetLibFasePrayerTime(FasePrayerTime));

        lstView_adhan = (ListView)  findViewById(R.id.frg_prayertime_adhan_lst);

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Must run before the list is loaded so lstDownDocuments exists before any menu refresh,
        // and rebuilding it on every resume lets the menu reflect adhans downloaded meanwhile,
        // such as after returning from the download screen.
        RefreshButtonDownloadAll();
        LoadListView(asPrayTimeSettings.GetLST_Template_Adhan(FasePrayerTime), lstView_adhan);
    }
    @Override
    public boolean onSupportNavigateUp(){
        finish();
        return true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Only the first entry of the settings' adhan list is stopped; the null and size checks
        // keep an unset or empty list from throwing when leaving the screen.
        if (asPrayTimeSettings!=null)
        {
            if (asPrayTimeSettings.getLst_PrayerTime_Adhan()!=null)
            {
                if (asPrayTimeSettings.getLst_PrayerTime_Adhan().size()>0)
                {
                    asPrayTimeSettings.getLst_PrayerTime_Adhan().get(0).Stop_Media_Adhan();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_prayertime_adhan, menu);

        ActionBarMenu = menu;
        RefreshMenuOptions();
        return super.onCreateOptionsMenu(menu);
    }

    private void RefreshMenuOptions()
    {
        // ActionBarMenu stays null until onCreateOptionsMenu runs, and this method is also called
        // earlier from onResume.
        if (ActionBarMenu!=null) {
            if (ActionBarMenu.size()>0) {
                if (lstDownDocuments.getLstDocuments().size() > 0) {
                    ActionBarMenu.findItem(R.id.menu_prayertimeadhan_downloadall).setVisible(true);
                } else {
                    ActionBarMenu.findItem(R.id.menu_prayertimeadhan_downloadall).setVisible(false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {


            case R.id.menu_prayertimeadhan_add:
                ShowOption_Sound_gallery();
                return true;

            case R.id.menu_prayertimeadhan_downloadall:
                // Batch download is allowed only for premium users; others get the premium
                // marketing dialog.
                if (AsBilling.CONSTANTS_IS_USERPREMIUM)
                {
                    if (lstDownDocuments.getLstDocuments().size()>0) {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(FrgAdhan.this, DownloadFile.class);
                        // The whole list of missing documents is handed to DownloadFile as one
                        // extra; the empty bundle added below contributes no extras.
                        intent.putExtra("Documents",lstDownDocuments);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(FrgAdhan.this, "ERROR", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    AsCLT.ShowDialogMarketingThisActionOnlyPremium(this,getString(R.string.lib_marketing_onlypremium));
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void RefreshButtonDownloadAll()
    {
        // A fresh list each call, so entries downloaded since the last refresh drop out.
        lstDownDocuments = new LstDocuments(new ArrayList<>());
        List<AsPrayerTimeAdhan>  lstAdhan= asPrayTimeSettings.GetLST_Template_Adhan(FasePrayerTime);
        for (int i = 0; i < lstAdhan.size(); i++) {
            // Only adhans not yet available on the device are queued. For example, with 5
            // templates of which 2 are missing, 2 documents are added and the download-all item
            // becomes visible; with 0 missing it is hidden.
            if (!lstAdhan.get(i).isTypeAdhan_available())
            {
                lstDownDocuments.getLstDocuments().add(new Document(Document.TypeDownload.DOWNLOAD_ADHAN, lstAdhan.get(i).getTypeAdhan_Code(),""));
            }
        }
        RefreshMenuOptions();

    }
    public void LoadListView(final List<AsPrayerTimeAdhan> ListResultAdhan, ListView list)
    {

        // When the list is empty, an adapter over an empty list lets this empty view show instead
        // of stale rows from an earlier adapter.
        list.setEmptyView(findViewById(R.id.frg_prayertime_adhan_empty));
        if (ListResultAdhan.size()>0)
        {
            list.setAdapter(new ListAdhanAdapter(this, ListResultAdhan));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
                {


                    // Guards against a click position outside the captured list, which can no
                    // longer change after this listener is set.
                    if (position < ListResultAdhan.size()) {
                        if (ListResultAdhan.get(position).isTypeAdhan_available()) {
                            // select this adhan to replace the current one
                                asPrayTimeSettings.SetPrayerTimeAdhan(ListResultAdhan.get(position));
                                // Saving happens before closing, so the caller sees the new choice
                                // when it resumes.
                                onSupportNavigateUp();
                        }
                        else
                        {
                            Toast.makeText(FrgAdhan.this, R.string.lib_error_not_download_document_audio, Toast.LENGTH_LONG).show();
                        }
                    }

                }
            });
        }
        else
        {
            ArrayList<HashMap<String, String>> elements = new  ArrayList<HashMap<String, String>>();
            list.setAdapter(new ListLocalisationAdapter(this,elements));
            list.setEmptyView(findViewById(R.id.frg_prayertime_adhan_empty));
        }

    }

    public void ShowOption_Sound_gallery()
    {
        // From API 23 storage reading needs a runtime grant; without it this call only requests
        // the permission, and the picker opens on a later tap of the add item once granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            System.out.println("AUTORIZACION");
            if (ActivityCompat.checkSelfPermission(this,  Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {


                Intent browseIntent = new Intent();
                // Any audio MIME type is accepted, and the chooser lets the user pick among the
                // apps that can supply content.
                browseIntent.setType("audio/*");
                browseIntent.setAction(Intent.ACTION_GET_CONTENT);
                this.startActivityForResult(Intent.createChooser(browseIntent, getResources().getString(R.string.lib_add_adhan)), REQUEST_SOUND_FOLDER);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_SOUND_FOLDER);
            }
        }
        else
        {
            Intent browseIntent = new Intent();
            browseIntent.setType("audio/*");
            browseIntent.setAction(Intent.ACTION_GET_CONTENT);
            this.startActivityForResult(Intent.createChooser(browseIntent,  getResources().getString(R.string.lib_add_adhan)), REQUEST_SOUND_FOLDER);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);

        switch (requestCode) {
            case REQUEST_SOUND_FOLDER: {
                // A cancelled pick or a result without a data URI is ignored.
                if (resultCode == Activity.RESULT_OK) {
                    if (returnIntent != null && returnIntent.getData() != null) {
                        Uri uri = returnIntent.getData();

                       // fall back to the raw document path when the content resolver gives no file path
                       if (!LoadMediaAdhanCustom(uri,1))
                       {
                           LoadMediaAdhanCustom(uri,2);
                       }

                    }
                }
            }
        }
    }

    /**
     * Turns a picked URI into a file path and stores it as a custom adhan, returning true only
     * when an existing file was stored. Type 1 resolves the path through
     * AsLibGlobal.ConvertToPathFile; type 2 strips the raw-document prefix, so a path
     * "/document/raw:/storage/emulated/0/Download/a.mp3" becomes
     * "/storage/emulated/0/Download/a.mp3". Any other type leaves the path empty and returns
     * false.
     */
    public boolean LoadMediaAdhanCustom(Uri uri,int type)
    {
        boolean bOK = false;
        try {

            String filePath ="";
            switch (type) {
                    case 1:
                        filePath = (AsLibGlobal.ConvertToPathFile(this,uri));
                        break;
                    case 2:
                        filePath = uri.getPath();
                        filePath = filePath.replace("/document/raw:", "");
                        break;
                }

            // An empty path fails silently, while a path to a missing file shows an error toast;
            // both return false, so the caller's type 2 retry runs and may show a second toast.
            if (!filePath.equals("")) {
                File file = new File(filePath);
                if (file.exists()) {
                    String path = file.getAbsolutePath();
                    AsQuranSettings asQuranSettings = new AsQuranSettings(this);
                    // The absolute path is what gets stored, not the content URI.
                    asQuranSettings.AddAdhanCustom(path);
                    bOK = true;
                } else {
                    Toast.makeText(this, getString(R.string.lib_error_file_incorrect), Toast.LENGTH_LONG).show();
                }

            }

        } catch (NumberFormatException ex1) {
            System.out.println("****(NumberFormatException)  onActivityResult-LoadMediaAdhanCustom- Error:" + ex1.getMessage());
            bOK =false;
        } catch (Exception ex) {
            System.out.println("****(Exception)  onActivityResult-LoadMediaAdhanCustom- Error:" + ex.getMessage());
            bOK =false;
        }
       return bOK;
    }
}
