/*
 * Downloads a list of audio documents through the system DownloadManager while showing a looping
 * progress screen. The document list arrives in the launching intent. Each document is then given
 * a local path and a server URL, and any document whose URL is invalid is dropped. Each remaining
 * document is enqueued, and its download ID is kept in a list that three parties share: a 500 ms
 * Timer thread that polls the first pending ID, a completion receiver that removes finished IDs,
 * and the UI updater that shows how many are done. When the list empties, the screen closes itself
 * after four seconds.
 */
package com.valretec.Fragment.DownloadFile;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Fragment.Knowledge.Lib.AsKnowledgeSettings;
import com.valretec.Fragment.Purchases.ActSubcription_Billing_Tools;
import com.valretec.Fragment.Quran.Lib.AsQuranSettings;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;
import com.valretec.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen that must receive a serializable LstDocuments under the "Documents" extra. Without one,
 * or with an empty list, it finishes at once. The shown percentage comes from timer ticks, not
 * from bytes transferred.
 */
public class DownloadFile extends AppCompatActivity {

    /**
     * Compared with strict greater-than: 3 documents show no counter, 4 documents show "x/4".
     */
    private int MAX_ELEMENTS_PROGRESSBAR= 3; // Au-dela, on affiche le compteur de fichiers

    private ProgressBar progressBar_Status;
    private TextView Txt_Status, progressBar_Txt;
    private ImageView Img_Status;
    private Button Btn_action;

    private AsUser General_AsUser;

    private  DownloadManager downloadManager;
    /**
     * DownloadManager IDs still waiting for their completion broadcast. The timer thread reads it
     * and the receiver removes from it, both inside synchronized blocks on the list itself.
     */
    private ArrayList<Long> listRefId;
    /**
     * Received from the intent and changed in place: paths and URLs are rewritten, and entries
     * with an invalid URL are removed.
     */
    private LstDocuments lstdocuments;

    /**
     * Null whenever no polling is active; SetTimer_Download_Stop resets it so a later start never
     * leaves two timers running.
     */
    private Timer Timer_Download;

    /**
     * Displayed percentage, written by the timer thread and by the UI runnable. It is forced to
     * 100 once a status of STATUS_SUCCESSFUL is seen.
     */
    private int numberPourcentage=0;

    /**
     * Last status string from checkStatus, written by both the timer thread and the receiver. The
     * UI compares it to the literal names "STATUS_SUCCESSFUL" and "STATUS_FAILED".
     */
    private String Status_Download ="";

    /**
     * Stays null until LaunchDownload registers it; onDestroy unregisters it only when it is set.
     */
    private BroadcastReceiver onComplete=null;

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not compare it.
     */
    final int RequestExternalSDPermissionID =1001;
    final int RequestNotificationPermissionID =1001;
    private AdView mAdView =null;
    private InterstitialAd mInterstitialAd=null;

    // --------------------------------------------------
    //  INIT
    // --------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_downloadfile);

        // Holds the free-user daily download allowance that CheckControlAll reads and the receiver
        // increments; onDestroy saves it.
        General_AsUser = new AsUser(this);

        progressBar_Status = (ProgressBar) findViewById(R.id.act_download_progressbar);
        Img_Status = (ImageView) findViewById(R.id.act_download_img_status);
        Btn_action = (Button) findViewById(R.id.act_download_btn_action);
        Txt_Status = (TextView) findViewById(R.id.act_download_txt_status);
        progressBar_Txt = (TextView) findViewById(R.id.act_download_txt_progress);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        numberPourcentage=0;
        getSupportActionBar().setTitle(R.string.lib_download);

        listRefId = new ArrayList<>();
        try  {
            // A wrong extra type throws ClassCastException, which is swallowed, so lstdocuments
            // stays null and the else branch finishes the activity.
            lstdocuments = (LstDocuments) getIntent().getSerializableExtra("Documents");
        }
        catch (Exception ex) {}

        if(lstdocuments!=null && lstdocuments.getLstDocuments().size()>0){

            // Must run before LaunchDownload, because it fills in each document's URL and target
            // path and drops entries whose URL is invalid.
            RefreshPathFileNames();

            progressBar_Status.setMax(100);
            progressBar_Status.setProgress(0);

            // Ads are set up only when this flag is on; otherwise mInterstitialAd stays null and
            // ShowIntertitialAd does nothing.
            if (AsBilling.CONSTANTS_SHOW_ADS ) {
                findViewById(R.id.general_banner_ll).setVisibility(LinearLayout.VISIBLE);

                MobileAds.initialize(this, AsLibGlobal.getR_string(this,"admob_id"));

                // Chargement des publicités
                mAdView = (AdView)findViewById(R.id.general_banner_adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);

                // Loading is asynchronous, so the interstitial may not be ready when
                // LaunchDownload asks for it a moment later.
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(AsLibGlobal.getR_string(this,"admob_id_interstitial"));
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

                mInterstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                    }

                    public void onAdFailedToLoad(int errorCode) {
                    }

                    public void onAdOpened() {
                    }
                    public void onAdLeftApplication() {
                    }

                    public void onAdClosed() {
                    }
                });
            }

            // Starts the checks and the enqueueing straight away; when storage permission is
            // missing, the same call runs again from onRequestPermissionsResult.
            LaunchDownload();
        }
        else
            finish();
    }

    // --------------------------------------------------
    //  NAVIGATION
    // --------------------------------------------------
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    // --------------------------------------------------
    //  ON DESTROY
    // --------------------------------------------------
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try{
            // Persists the download counter that the receiver increments for each successful file.
            General_AsUser.Save();
            if(onComplete!=null) {
                // Unregistering a receiver that was never registered would throw; the null check
                // together with the surrounding catch avoids a crash on exit.
                unregisterReceiver(onComplete);
            }

            SetTimer_Download_Stop();
        }
        catch(Exception ex) {}
    }

    // --------------------------------------------------
    //  SHOW
    // --------------------------------------------------
    public void ShowIntertitialAd() {
        // Shows the interstitial only if it has finished loading; otherwise the download goes
        // ahead without an ad.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    // --------------------------------------------------
    //  ACCES INTERCON & EXTERNAL STORAGE
    // --------------------------------------------------
    public boolean CheckControlAll(){
        // All three checks always run, and each failure overwrites the image and text of the
        // previous one, so the last failing check is what the user sees. For example, with no
        // network and the daily limit reached, the limit message and button are shown.
        boolean res=true;

        // wifi  & 3G ?
        if (!AsLibGlobal.isAccesInternet(this)){
            res=false;
            progressBar_Status.setVisibility(View.GONE);
            Img_Status.setVisibility(View.VISIBLE);
            Img_Status.setImageBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(),R.drawable.icon_error_wifi,300,300));
            Txt_Status.setText(getResources().getString(R.string.lib_error_not_acces_wifi));
        }

        // acces stogare?
        if (!isStoragePermissionGranted()){
            res=false;
            progressBar_Status.setVisibility(View.GONE);
            Img_Status.setVisibility(View.VISIBLE);
            Img_Status.setImageBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(),R.drawable.icon_error_sd,300,300));
            Txt_Status.setText(getResources().getString(R.string.lib_error_not_acces_sd));
        }

        // download autoriser?
        if (!General_AsUser.isAutorizedDownloadToday() ){
            res=false;
            progressBar_Status.setVisibility(View.GONE);
            Img_Status.setVisibility(View.VISIBLE);
            Btn_action.setVisibility(View.VISIBLE);
            Btn_action.setText(R.string.lib_showmeadvantages_userpremium);
            Img_Status.setImageBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(),R.drawable.icon_error_downloadlimited,300,300));
            Txt_Status.setText(getResources().getString(R.string.lib_error_download_limited_userfree));
            Btn_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    Intent i = new Intent(DownloadFile.this,ActSubcription_Billing_Tools.class);
                    startActivity(i);
                }
            });
        }

        return  res;
    }

    public  boolean isStoragePermissionGranted() {
        // Runtime permission checks exist only from API 23 on; below that, the install-time grant
        // is assumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Asks for the permission and returns false straight away; the answer comes later
                // in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestExternalSDPermissionID);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    public  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is read, because requestPermissions here asks for a single
        // permission. An empty array, for example when the request was interrupted, leaves the
        // screen on the SD error.
        if(grantResults.length>0) {
            if ( grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LaunchDownload();
            }
        }
    }

    // --------------------------------------------------
    //  DOWNLOAD MANAGEMENT
    // --------------------------------------------------
    public BroadcastReceiver GetBroadcastReceiver() {
        // Handles ACTION_DOWNLOAD_COMPLETE on the main thread, once for each finished download ID.
        // It updates the UI and, when the last pending ID is gone, schedules the screen to close.
        return new BroadcastReceiver() {
            int test = 0;
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                long refheaderId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Re-reads the status of this exact download, since a completion broadcast is sent
                // for failed downloads as well as successful ones.
                Status_Download = checkStatus(refheaderId);
                // counted once per finished file here: the timer's ticks also see the status until this broadcast
                if(Status_Download.equals("STATUS_SUCCESSFUL"))
                    General_AsUser.AddDownloadElement_UserFree();
                // Pushes the final state straight away: with STATUS_FAILED the runnable stops the
                // timer and shows the server error.
                LaunchUI_InfoStatus("", 100, Status_Download);

                synchronized (listRefId) {
                    // The long argument is boxed to Long, so this calls remove(Object) and deletes
                    // the matching ID rather than an index. An ID that is not in the list leaves
                    // it unchanged.
                    listRefId.remove(refheaderId);
                }
                // Only the status of the last file to finish decides whether the success image is
                // shown.
                if(listRefId.size()==0) {
                    if(Status_Download.equals("STATUS_SUCCESSFUL")) {
                        progressBar_Status.setVisibility(View.GONE);
                        Img_Status.setVisibility(View.VISIBLE);
                        Img_Status.setImageBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(),R.drawable.icon_correctly,300,300));
                    }

                    SetTimer_Download_Stop();
                    // A Handler created on the main thread, so the delayed onBackPressed runs on
                    // the UI thread four seconds later, leaving the result visible first.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    try {
                                        onBackPressed();
                                    } catch (Exception e) {
                                    }
                                }
                            },
                            4000);
                }
            }
        };
    }

    private void LaunchDownload() {
        // Nothing is enqueued unless network, storage permission and the daily allowance all pass.
        if (CheckControlAll()){

            ShowIntertitialAd();
            SetTimer_Download_Start();
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // Registered before any enqueue so that a download finishing very quickly still
            // reaches the receiver.
            onComplete = GetBroadcastReceiver();
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            for (int i=0; i<lstdocuments.getLstDocuments().size();i++) {
                try  {
                    // On verifie si le fichier existe, si c'est le cas on le supprime averant de relancer un download
                    if (AsLibGlobal.CheckIfExistFile(lstdocuments.getLstDocuments().get(i).getUrlMemoryAbsolute())) {
                        AsLibGlobal.DeleteRecursive(new File(lstdocuments.getLstDocuments().get(i).getUrlMemoryAbsolute()));
                    }
                    //on lance le download
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(lstdocuments.getLstDocuments().get(i).getUrlhttp()));

                    // Allows both Wi-Fi and mobile data, including roaming and metered links.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                    request.setAllowedOverRoaming(true);
                    request.setAllowedOverMetered(true);
                    request.setTitle(getResources().getString(R.string.app_name)+"-"+getResources().getString(R.string.lib_download));
                    request.setDescription("");
                    request.setVisibleInDownloadsUi(true);

                    File file;
                    // The actual destination is always the app-specific external Downloads folder
                    // plus the relative UrlMemory. The absolute path chosen in
                    // RefreshPathFileNames is replaced here before the document is saved in the
                    // settings.
                    file = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),lstdocuments.getLstDocuments().get(i).getUrlMemory());
                    lstdocuments.getLstDocuments().get(i).setUrlMemoryAbsolute(file.getAbsolutePath());
                    request.setDestinationInExternalFilesDir(this,Environment.DIRECTORY_DOWNLOADS,lstdocuments.getLstDocuments().get(i).getUrlMemory());

                    // The ID is added to listRefId only after a successful enqueue; if any step
                    // above throws, that document is skipped and nothing is waited for.
                    long refid = downloadManager.enqueue(request);
                    listRefId.add(refid);
                    // l'URL complete contient les identifiants du serveur : on ne journalise que l'hote
                    AsLibGlobal.Log("DOWNLOAD FILE : refid:"+refid+" downlo:"+lstdocuments.getLstDocuments().get(i).getUrlMemory()+" WS:"+getResources().getString(R.string.Host_Server_Download));

                    // On enregistre le document telecharge dans les reglages correspondants
                    if (lstdocuments.getLstDocuments().get(i).getTypeDownload() == Document.TypeDownload.DOWNLOAD_KNOWLEDGE) {
                        new AsKnowledgeSettings(this).AddDocumentDownload(lstdocuments.getLstDocuments().get(i));
                    }
                    else {
                        new AsQuranSettings(this).AddDocumentDownload(lstdocuments.getLstDocuments().get(i));
                    }
                }
                catch (NullPointerException e) {
                    AsLibGlobal.Log("ERROR - LaunchDownload (nex): "+e.toString());
                }
                catch (Exception ex) {
                    AsLibGlobal.Log("ERROR - LaunchDownload (ex): "+ex.toString());
                }
            }
        }
    }

    private void RefreshPathFileNames(){
        // on met a jour les files name et les webservces
        try {
            // For each document, builds the relative file path and absolute path, creates the
            // folder, and builds the download URL. The URL is the download host with username,
            // password, user id, type, code and subcode query parameters taken from resources and
            // the document. A type not named in the switch keeps its existing values.
            if(lstdocuments.getLstDocuments().size()>0){
                for (int i=0; i<lstdocuments.getLstDocuments().size();i++) {
                    switch (lstdocuments.getLstDocuments().get(i).getTypeDownload()){
                        case DOWNLOAD_QURAN:
                            // memory absolute & use
                            lstdocuments.getLstDocuments().get(i).setUrlMemory(getResources().getString(R.string.path_dir_ext_sounds_quran)+lstdocuments.getLstDocuments().get(i).getCode()+"/"+ lstdocuments.getLstDocuments().get(i).getSubCode()+".mp3");
                            // When more than 5 units are available, the public external storage
                            // root is used; otherwise the app-specific Downloads folder is used.
                            // The unit is whatever ExternalStorageSizeAvailable returns.
                            if (AsLibGlobal.ExternalStorageSizeAvailable() > 5) {
                                File file = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.path_dir_ext_sounds_quran));
                                if (!file.exists())
                                    file.mkdirs();
                                lstdocuments.getLstDocuments().get(i).setUrlMemoryAbsolute(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ lstdocuments.getLstDocuments().get(i).getUrlMemory());
                            }
                            else {
                                File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), getResources().getString(R.string.path_dir_ext_sounds_quran));
                                if (!file.exists())
                                    file.mkdirs();
                                lstdocuments.getLstDocuments().get(i).setUrlMemoryAbsolute(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/"+ lstdocuments.getLstDocuments().get(i).getUrlMemory());
                            }

                            // WS
                            lstdocuments.getLstDocuments().get(i).setUrlhttp(getResources().getString(R.string.Host_Server_Download)+
                                    "?username="+getResources().getString(R.string.User_Server)+
                                    "&password="+getResources().getString(R.string.UserPwd_Server)+
                                    "&userapp="+General_AsUser.getIdUser()+
                                    "&type=QURAN"+
                                    "&code="+lstdocuments.getLstDocuments().get(i).getCode()+
                                    "&subcode="+lstdocuments.getLstDocuments().get(i).getSubCode());
                            break;

                        case DOWNLOAD_KNOWLEDGE:
                            // memory & use
                            lstdocuments.getLstDocuments().get(i).setUrlMemory(getResources().getString(R.string.path_dir_ext_sounds_knowledge)+lstdocuments.getLstDocuments().get(i).getCode()+"/"+lstdocuments.getLstDocuments().get(i).getSubCode()+".mp3");
                            if (AsLibGlobal.ExternalStorageSizeAvailable() > 5) {
                                File file = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.path_dir_ext_sounds_knowledge));
                                if (!file.exists())
                                    file.mkdirs();
                                lstdocuments.getLstDocuments().get(i).setUrlMemoryAbsolute(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ lstdocuments.getLstDocuments().get(i).getUrlMemory());
                            }
                            else {
                                File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), getResources().getString(R.string.path_dir_ext_sounds_knowledge));
                                if (!file.exists())
                                    file.mkdirs();
                                lstdocuments.getLstDocuments().get(i).setUrlMemoryAbsolute(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/"+ lstdocuments.getLstDocuments().get(i).getUrlMemory());
                            }

                            // webservice
                            lstdocuments.getLstDocuments().get(i).setUrlhttp(getResources().getString(R.string.Host_Server_Download)+
                                    "?username="+getResources().getString(R.string.User_Server)+
                                    "&password="+getResources().getString(R.string.UserPwd_Server)+
                                    "&userapp="+General_AsUser.getIdUser()+
                                    "&type=KNOWLEDGE"+
                                    "&code="+lstdocuments.getLstDocuments().get(i).getCode()+
                                    "&subcode="+lstdocuments.getLstDocuments().get(i).getSubCode());
                            break;

                        // Adhan files use only the code in the file name, for example
                        // <folder>12.mp3, although the URL still sends subcode.
                        case DOWNLOAD_ADHAN:
                            // memory & use
                            lstdocuments.getLstDocuments().get(i).setUrlMemory(getResources().getString(R.string.path_dir_ext_sounds_adhan)+ lstdocuments.getLstDocuments().get(i).getCode()+".mp3");
                            if (AsLibGlobal.ExternalStorageSizeAvailable() > 5) {
                                File file = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.path_dir_ext_sounds_adhan));
                                if (!file.exists())
                                    file.mkdirs();
                                lstdocuments.getLstDocuments().get(i).setUrlMemoryAbsolute(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ lstdocuments.getLstDocuments().get(i).getUrlMemory());
                            }
                            else {
                                File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), getResources().getString(R.string.path_dir_ext_sounds_adhan));
                                if (!file.exists())
                                    file.mkdirs();
                                lstdocuments.getLstDocuments().get(i).setUrlMemoryAbsolute(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/"+ lstdocuments.getLstDocuments().get(i).getUrlMemory());
                            }
                            // webservice
                            lstdocuments.getLstDocuments().get(i).setUrlhttp(getResources().getString(R.string.Host_Server_Download)+
                                    "?username="+getResources().getString(R.string.User_Server)+
                                    "&password="+getResources().getString(R.string.UserPwd_Server)+
                                    "&userapp="+General_AsUser.getIdUser()+
                                    "&type=ADHAN"+
                                    "&code="+lstdocuments.getLstDocuments().get(i).getCode()+
                                    "&subcode="+lstdocuments.getLstDocuments().get(i).getSubCode());
                            break;
                    }

                    // On retire les documents dont l'URL n'est pas valide
                    if(!URLUtil.isValidUrl(lstdocuments.getLstDocuments().get(i).getUrlhttp())){
                        // After removal the next element moves into index i, so i-- makes the loop
                        // check it next. An exception anywhere ends processing of the remaining
                        // documents silently.
                        lstdocuments.getLstDocuments().remove(i);
                        i--;
                    }
                }
            }
        }
        catch(Exception e){ }
    }

    // --------------------------------------------------
    // TIMER!
    // --------------------------------------------------
    public void SetTimer_Download_Start() {
        // Stops any running timer first, so a repeated launch does not leave two timers updating
        // the screen.
        SetTimer_Download_Stop();

        Timer_Download = new Timer();
        TimerDownload Timer_Background_Task = new TimerDownload();
        progressBar_Status.setVisibility(View.VISIBLE);
        Img_Status.setVisibility(View.GONE);

        int Delay=0; //Demarre immediatement
        int Period=500; //Fréquence : toutes les 500 ms
        // A zero delay gives the first tick at once, and then one tick every 500 ms on the Timer's
        // own background thread.
        Timer_Download.scheduleAtFixedRate(Timer_Background_Task, Delay, Period);
    }

    public void SetTimer_Download_Stop() {
        // Runs from both the UI thread and the timer path; it only hides the bar and releases the
        // timer.
        progressBar_Status.setVisibility(View.GONE);

        if (Timer_Download!=null)
        {
            // cancel ends the Timer's thread after any tick in progress, and purge drops the
            // cancelled task.
            Timer_Download.cancel();
            Timer_Download.purge();
            Timer_Download = null;
        }
    }

    /**
     * Each tick polls the status, pushes the current values to the UI, then moves the counters on.
     * CountSegond shows 0 to 99, so one cycle of the bar takes 100 ticks, about 50 seconds.
     */
    class TimerDownload extends TimerTask {
        private int CountSegond=0;
        private String StringPoint="";
        TimerDownload(){CountSegond=0;}
        @Override
        public void run() {

            // Polled before the UI update so that the status shown belongs to this tick.
            ControlStatusDownload();

            // Changement de valeur du Progress
            if (CountSegond<=100)
            {LaunchUI_InfoStatus(StringPoint, CountSegond,Status_Download);}
            // Raised after display, then reset to 0 as soon as it reaches 100, so the value 100 is
            // never shown.
            CountSegond++;

            // Pourcentage
            if(Status_Download.equals("STATUS_SUCCESSFUL"))
                numberPourcentage=100;
            else {
                // Climbs one point per tick until 99, then wraps back to 5, for example 98, 99, 5,
                // 6. It stays at 100 once success is seen.
                if (numberPourcentage < 99)
                    numberPourcentage = numberPourcentage + 1;
                else
                    numberPourcentage = 5;
            }

            //Reset valeurs des variables (après ++ avec val)
            if (CountSegond>=100)
            {CountSegond=0;}

            // Cycles "", ".", "..", "..." one step per tick, so the text after "downloading"
            // animates every two seconds.
            if (StringPoint.equals("") )
            {StringPoint=".";}
            else if (StringPoint.equals(".") )
            {StringPoint="..";}
            else if (StringPoint.equals("..") )
            {StringPoint="...";}
            else
            {StringPoint="";}
        }
    }

    /**
     * Called from the timer thread and the receiver, so all view changes are posted to the UI
     * thread. The arguments are final because the anonymous runnable captures them.
     */
    public void LaunchUI_InfoStatus(final String StringPoint,final int CountSegond,final String status_Download_now){
        DownloadFile.this.runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Pourcentage
                    if(status_Download_now.equals("STATUS_SUCCESSFUL")){
                        numberPourcentage=100;
                    }

                    // progress bar
                    if(lstdocuments.getLstDocuments().size()>MAX_ELEMENTS_PROGRESSBAR)
                        progressBar_Txt.setText((lstdocuments.getLstDocuments().size()-listRefId.size())+"/"+lstdocuments.getLstDocuments().size());
                    else
                        progressBar_Txt.setText("");
                    // Here numberPourcentage is read on the UI thread, so it can be a tick behind
                    // the value the timer thread has just written.
                    Txt_Status.setText(getResources().getString(R.string.lib_downloading)+StringPoint + " \n\n "+numberPourcentage+"%");
                    // The bar's max is 100, so a CountSegond of 0 to 99 fills it gradually, then
                    // it restarts from empty.
                    progressBar_Status.setProgress(CountSegond);
                    // ERROR
                    if(status_Download_now.equals("STATUS_FAILED")) {
                        // A failure stops polling and replaces the progress display with the
                        // server error. The screen stays open, because the delayed close only
                        // happens when the receiver empties the list.
                        SetTimer_Download_Stop();
                        progressBar_Status.setVisibility(View.GONE);
                        Img_Status.setImageBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(),R.drawable.icon_error_server,300,300));
                        Txt_Status.setText(getResources().getString(R.string.lib_error_not_acces_server));
                        Img_Status.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception ex) {
                    System.out.println("ERROR:"+ex.getMessage());
                }
            }
        });
    }

    // --------------------------------------------------
    // TOOLS
    // --------------------------------------------------
    public void ControlStatusDownload(){
        // on verifie le premier telechargement encore en attente dans la liste
        synchronized (listRefId) {
            // Only the oldest pending ID is polled. A failure in a later file shows up once the
            // receiver has removed the earlier IDs, or through the receiver itself.
            if (listRefId.size()>0)
                Status_Download = checkStatus(listRefId.get(0));
        }
    }

    /**
     * Returns true on API 9 and above, where DownloadManager exists.
     */
    public boolean isDownloadManagerAvailable(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return true;
        }
        return false;
    }

    /**
     * Maps a DownloadManager status code to its name. It returns "" when no row matches the ID or
     * the code is unknown, and " Ex:" plus the message on error; neither value equals the names
     * the callers compare against.
     */
    private String checkStatus(long downLoadId) {
        String statusDownload="";
        Cursor c = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downLoadId);
            c = downloadManager.query(query);
            // An empty cursor, for example after the download was removed from the system queue,
            // leaves the result as "".
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                // get the status

                AsLibGlobal.Log(" status : " + status + " reason : " + reason);

                if (status  == DownloadManager.STATUS_PENDING )
                    statusDownload = "STATUS_PENDING";

                else if (status  == DownloadManager.STATUS_RUNNING )
                    statusDownload = "STATUS_RUNNING";

                else if (status  == DownloadManager.STATUS_PAUSED )
                    statusDownload = "STATUS_PAUSED";

                else if (status  == DownloadManager.STATUS_SUCCESSFUL )
                    statusDownload = "STATUS_SUCCESSFUL";

                else if (status  == DownloadManager.STATUS_FAILED )
                    statusDownload = "STATUS_FAILED";
            }
        }
        catch (Exception er) {
            // A null downloadManager, as in a poll before LaunchDownload has run, ends up here
            // rather than propagating.
            statusDownload=" Ex:"+er.getMessage();
        }
        finally {
            if (c != null)
                c.close();
        }

        // The cursor is closed in finally on every path, before the string is returned.
        return statusDownload;
    }

}
