/*
 * Runs the app's main screen and decides what it shows first. On creation it counts an app entry
 * for the local user and subscribes to a shared topic and a per-user messaging topic. From the
 * third entry on, it posts user data to a server at most once per 24 hours, then wires the
 * navigation drawer, prepares the database and prayer-time settings, and starts the alarm service.
 * A push notification stored less than ten hours ago takes over the first screen. Otherwise the
 * Ramadan screen is shown when today's prayer-time result is GOD and the day is in Ramadan, and
 * the prayer-time screen in every other case. Drawer choices go through SetFragment, and the
 * upload runs in SendPostRequestToUser as a URL-encoded form POST off the main thread.
 */
package com.valretec;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valretec.Fragment.Calendar.FrgDaySpecialMuslim;
import com.valretec.Fragment.Community.FrgAbout;
import com.valretec.Fragment.FoodHalalHaram.FrgFoodHalalHaram;
import com.valretec.Fragment.Knowledge.FrgHadith;
import com.valretec.Fragment.Knowledge.FrgKnowledge;
import com.valretec.Fragment.Knowledge.FrgSupplications;
import com.valretec.Fragment.PrayerTime.FrgPrayerTime;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayTimeSettings;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayerTime;
import com.valretec.Fragment.PrayerTime.Lib.ObjectPrayerTime;
import com.valretec.Fragment.PrayerTime.ServiceAlarm.LogAlarm;
import com.valretec.Fragment.PrayerTime.ServiceAlarm.ServiceControl;
import com.valretec.Fragment.Purchases.ActSubcription_Billing_Tools;
import com.valretec.Fragment.Qibla.FrgQibla;
import com.valretec.Fragment.Quran.FrgQuran;
import com.valretec.Fragment.Ramadan.FrgRamadan;
import com.valretec.Fragment.Support.FrgSupport;
import com.valretec.Fragment.Support.Lib.AsGestionSupport;
import com.valretec.Fragment.VideoLive.FrgVideoLive;
import com.valretec.Lib.AsCLT;
import com.valretec.Lib.AsDataBase;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;
import com.valretec.NotificationPush.FrgLstHistoryNotificationPush;
import com.valretec.NotificationPush.FrgMessagingPush;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Starts null; SetFragment reloads the options menu only while this holds a menu, so fragment
     * swaps leave the menu alone until it is set.
     */
    private Menu GeneralMenuOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
        // Installing the toolbar as action bar is required before SetFragment runs, because
        // SetFragment sets the title through getSupportActionBar().
        setSupportActionBar(toolbar);

        //Initilization Identification User
        AsUser asUser = new AsUser(this);
        //Add new entry User APP, increment number entry APP
        asUser.AddNewEntryAPP();

        //Suscribe Topic to receive Identification User
        try {
            // The shared topic reaches every install and the per-user topic reaches only this one;
            // any failure is only printed, so startup goes on without push subscriptions.
            FirebaseMessaging.getInstance().subscribeToTopic("ALL");
            FirebaseMessaging.getInstance().subscribeToTopic("USERID-" + asUser.getIdUser());
        }catch (Exception ex){
            System.out.println("ERROR-MainActivity- FirebaseMessaging.getInstance().subscribeToTopic: " + ex.getMessage());
        }

        AsLibGlobal.Log("########### IDENTIFIAN==> USERID-" + asUser.getIdUser() + " TIME SEND:"
                + AsLibGlobal.getDifferenceSegonsByDates(asUser.getLastDtSendUser_Server(), new Date()));

        //Send information user to Server every 24 hours
        if (asUser.getNumberEntryAPP() >= 3
        && AsLibGlobal.getDifferenceSegonsByDates(asUser.getLastDtSendUser_Server(), new Date()) > 86400) {
            //Send DataUser to server
            SendDataUserToServerSoftBrigh(this);
            // The timestamp is saved as soon as the task is started, whatever the server later
            // answers. On the third or later entry, a last send 90000 s ago exceeds 86400 and
            // triggers a send, while 80000 s ago does not.
            asUser.setLastDtSendUser_Server(new Date());
            asUser.Save();
        }

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer button to the drawer, and syncState makes its icon
        // match whether the drawer is currently open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Every drawer tap is handled by onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);

        //Show app name and version in drawer header
        try {
            // The first header view holds the label; any lookup failure is swallowed so a changed
            // header layout cannot stop startup.
            TextView textViewAbout = (TextView) navigationView.getHeaderView(0).findViewById(R.id.textView_main);
            textViewAbout.setText(getString(R.string.app_name) + " (v " + AsLibGlobal.GetVersionApp(this)  + ")");
        }catch(Exception ex)
        {}

        //Initialization information generic (if requierd)
        new AsDataBase(this, true);
        //Initialization calculation Prayer Time Method
        new AsPrayTimeSettings(this);

        //Start the alarms of Prayer Time
        try{
            // Starting the alarm service here re-arms prayer alarms on each launch; an exception
            // from startService is ignored and the screen still loads.
            startService(new Intent(getApplicationContext(), ServiceControl.class));
        }
        catch(Exception ex) {}

        //If a notification from FCM was stored less than 10 hours ago, show it;
        //otherwise display prayer time
        if (asUser.getLastNotification()!= null
                && asUser.getLastNotification().getDateCreated() != null
                && AsLibGlobal.getDifferenceSegonsByDates(asUser.getLastNotification().getDateCreated(), new Date()) < 10 * 60 * 60){
            // The notification is placed in the static AsCLT field before the fragment is created,
            // then cleared from the user and saved so it is shown only once. Example: created 3
            // hours ago gives 10800 s, below the 36000 s limit, so it is shown.
            AsCLT.CurrentNotification = asUser.getLastNotification();
            SetFragment(new FrgMessagingPush(), getResources().getString(R.string.app_name), R.menu.activity_main_drawer);
            //Clear Last Notification User
            asUser.setLastNotification(null);
            asUser.Save();
        }
        else {
            //Show Prayer time of the current day
            AsPrayerTime asPrayerTime = new AsPrayerTime(this);
            // The Ramadan screen needs both a GOD result for today and a Ramadan day; any other
            // result falls back to the prayer-time screen.
            if ((asPrayerTime.GetPrayerTime(new Date()).getResult() == ObjectPrayerTime.TypeResultPrayerTime.GOD)
                    && asPrayerTime.isDayRamadan(new Date())==true) {
                SetFragment(new FrgRamadan(), getResources().getString(R.string.lib_menu_ramadan), R.menu.activity_main_drawer);
            }else {
                SetFragment(new FrgPrayerTime(), getResources().getString(R.string.app_name), R.menu.activity_main_drawer);
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only with the drawer closed does the default back
        // handling run.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    //Display Fragment and assign Menu
    public void SetFragment(Fragment fragment, String Title, int Menu) {
        // replace removes whatever fragment is in the content frame, so only one screen fragment
        // lives there at a time. commit schedules the change, while the title below updates at
        // once.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.appbar_content_frame, fragment);
        fragmentTransaction.commit();
        getSupportActionBar().setTitle(Title);
        //Assigned Menu Option (Specific)
        if (GeneralMenuOption != null && Menu > 0) {
            GeneralMenuOption.clear();
            getMenuInflater().inflate(Menu, GeneralMenuOption);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Every id, matched or not, ends by closing the drawer and returning true, which marks the
        // tapped item as selected.
        if (id == R.id.menu_main_timeprayer) {
            SetFragment(new FrgPrayerTime(), getResources().getString(R.string.lib_menu_prayertime), R.menu.activity_main_drawer);
        }
        else if (id == R.id.menu_main_ramadan) {
            SetFragment(new FrgRamadan(), getResources().getString(R.string.lib_menu_ramadan), R.menu.activity_main_drawer);
        }
        else if (id == R.id.menu_main_quran) {
            SetFragment(new FrgQuran(), getResources().getString(R.string.lib_menu_quran), R.menu.activity_main_drawer);
        }
        else if (id == R.id.menu_main_supplication) {
            SetFragment(new FrgSupplications(), getResources().getString(R.string.lib_menu_supplication), R.menu.activity_main_drawer);
        }
        else if (id == R.id.menu_main_knowledge) {
            SetFragment(new FrgKnowledge(), getResources().getString(R.string.lib_menu_knowledge), R.menu.activity_main_drawer);
        }
        else if (id == R.id.menu_main_hadith) {
            SetFragment(new FrgHadith(), getResources().getString(R.string.lib_menu_hadith), R.menu.activity_main_drawer);
        }
        else if (id == R.id.menu_main_premium) {
            // Premium opens a separate activity instead of swapping a fragment, so the current
            // screen stays behind it.
            Intent intent = new Intent(this,
                    ActSubcription_Billing_Tools.class);
            startActivity(intent);
        }
        else if (id == R.id.menu_main_calendar) {
            SetFragment(new FrgDaySpecialMuslim(), getResources().getString(R.string.lib_menu_calendar),R.menu.activity_main_drawer);
        }
        else if (id == R.id.menu_main_lastnotification) {
            SetFragment(new FrgLstHistoryNotificationPush(), getResources().getString(R.string.lib_menu_lasnotification), R.menu.activity_main_drawer);
        }
        else if (id == R.id.menu_main_qibla) {
            SetFragment(new FrgQibla(), getResources().getString(R.string.lib_menu_qibla), R.menu.activity_main_drawer);
        }
        else if (id == R.id.menu_main_mecca_and_medina) {
            SetFragment(new FrgVideoLive(), getResources().getString(R.string.lib_menu_mecca_and_medina), R.menu.activity_main_drawer);
        }
        else if (id == R.id.menu_main_tasbih) {
        }
        else if (id == R.id.menu_main_foodhalal) {
            SetFragment(new FrgFoodHalalHaram(), getResources().getString(R.string.lib_menu_food_haram), R.menu.activity_main_drawer);
        }
        else if (id == R.id.menu_main_greetingcard) {
        }
        else if (id == R.id.menu_main_placehalal) {
        }
        else if (id == R.id.menu_main_about) {
            SetFragment(new FrgAbout(), getResources().getString(R.string.lib_menu_about), R.menu.activity_main_drawer);
        }
        else if (id == R.id.menu_main_facebook) {
            // The page address comes from string resources; startActivity throws
            // ActivityNotFoundException if no app can open the URL.
            Intent faceIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.UrlFacebook)));
            startActivity(faceIntent);
        }
        else if (id == R.id.menu_main_share) {
            //Share application
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The shared text is the download phrase, the app name and the store URL from
            // resources; the chooser lets the user pick the target app.
            intent.setType("text/html");
            intent.putExtra(Intent.EXTRA_SUBJECT, AsLibGlobal.getR_string(getApplicationContext(), "2131689528"));
            String txtInfo = getString(R.string.lib_download_app) + " " + getString(R.string.app_name) + "!!\n\n";
            txtInfo += getString(R.string.UrlGooglePlay) + "\n";
            intent.putExtra(Intent.EXTRA_TEXT, txtInfo);
            startActivity(Intent.createChooser(intent, AsLibGlobal.getR_string(getApplicationContext(), "2131689528")));
        }
        else if (id == R.id.menu_main_support) {
            SetFragment(new FrgSupport(), getResources().getString(R.string.lib_menu_support), R.menu.activity_main_drawer);
        }
        // Reached for every item, including the ones that start another activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //Send ALL information to Server
    public void SendDataUserToServerSoftBrigh(Context context){
        // Server credentials come from string resources.
        String USERSERVER = getString(R.string.User_Server);
        String USERPWDSERVER = getString(R.string.UserPwd_Server);
        AsUser asUser = new AsUser(context);
        LogAlarm logAlarm = new LogAlarm(context);
        //Send information user to Server
        SendPostRequestToUser sdPRU = new SendPostRequestToUser(context);
        // Argument order is fixed: doInBackground reads username, password, user id, user JSON and
        // alarm log by index 0 to 4, so both places must change together.
        sdPRU.execute(USERSERVER, USERPWDSERVER, asUser.getIdUser(), asUser.toJSON(), logAlarm.GetStringLogHTTP());
    }

    /**
     * Inner, non-static task, so it keeps a reference to this activity while the request runs.
     */
    public class SendPostRequestToUser extends AsyncTask<String, Void, String> {
        private Context General_Context;
        private AsGestionSupport asGestionSupport;

        public SendPostRequestToUser(Context context) {
            General_Context = context;
        }
        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground starts.
            asGestionSupport = new AsGestionSupport(General_Context);
        }
        protected String doInBackground(String... arg0) {
            HttpURLConnection conn = null;
            try{
                // The target address is read from resources, so it changes without code edits.
                String url = General_Context.getResources().getString(R.string.Host_Server_SendUser);
                URL urlD = new URL(url);
                JSONObject jsonObject = new JSONObject();
                // These keys become the form field names sent to the server.
                jsonObject.put("username", arg0[0]);
                jsonObject.put("password", arg0[1]);
                jsonObject.put("userapp", arg0[2]);
                jsonObject.put("userappjson", arg0[3]);
                jsonObject.put("logalarm", arg0[4]);
                conn = (HttpURLConnection) urlD.openConnection();
                // Each timeout is 15 s, one for connecting and one for reading; a timeout lands in
                // the catch block.
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is form-encoded text, not JSON; the user JSON travels as the encoded
                // value of a single field.
                writer.write(getPostDataString(jsonObject));
                writer.flush();
                writer.close();
                os.close();
                // getResponseCode completes the request and blocks until the server answers.
                int responseCode=conn.getResponseCode();

                // On HTTP 200 only the first line of the reply is read, and it is not passed on.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer response = new StringBuffer("");
                    String line = br.readLine();
                    if (line != null) response.append(line);
                    br.close();
                }
                // Any completed request returns an empty string, whatever the status code;
                // onPostExecute ignores the result either way.
                return "";
            } catch (Exception e) {
                String errorMsg = "SendPostRequestToUser-ERROR:Exception: " + e.getMessage();
                System.out.println(errorMsg);
                // Failures return the exception message prefixed with "Exception: ".
                return "Exception: " + e.getMessage();
            } finally {
                // Also closes the writer and streams left open by an exception
                if (conn != null)
                    conn.disconnect();
            }
        }
        /**
         * Builds key=value pairs joined by &, each side encoded with URLEncoder in UTF-8, in the
         * order the JSONObject's key iterator gives. Example: username "a b" and userapp "x&y"
         * give "username=a+b&userapp=x%26y".
         */
        public String getPostDataString(JSONObject jsonObject)throws Exception{
            StringBuilder result = new StringBuilder();
            boolean Start = true;
            Iterator<String> itr = jsonObject.keys();
            while(itr.hasNext()){
                String key= itr.next();
                Object value = jsonObject.get(key);
                // The flag puts no & before the first pair and one before each later pair.
                if (Start)
                    Start = false;
                else
                    result.append("&");

                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                // toString turns every value, including the nested JSON string, into text before
                // encoding.
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));
            }
            return result.toString();
        }
        @Override
        protected void onPostExecute(String s) {
        }
    }
}
