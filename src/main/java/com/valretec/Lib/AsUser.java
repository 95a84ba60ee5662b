/*
 * Keeps one user's profile in memory and mirrors it to a private JSON file in the app's storage.
 * The profile covers usage counters, the widget list, reading logs, premium and coupon state, and
 * free-download history. The constructor loads the file at once: a missing or empty file gets
 * fresh defaults that are saved immediately, otherwise defaults are set first and the stored
 * values are laid over them. The Add and Delete methods change the state and then rewrite the
 * whole file through Save when something changed, while the plain setters touch memory only. Save
 * and LoadObject share NAME_FILE and General_Context, both transient so Gson leaves them out of
 * the JSON.
 */
package com.valretec.Lib;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.BillingGoogleTools.TransactionPremium;
import com.valretec.NotificationPush.Lib.ShowNotification;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Declared Serializable, but the persistence shown here goes through Gson JSON; the transient
 * fields are skipped by both mechanisms.
 */
public class AsUser implements Serializable  {
    /**
     * Replaced by a random UUID in DefaultValue, and kept from the file on later loads so the id
     * stays stable across launches.
     */
    private String IdUser = "";
    private long NumberEntryAPP;
    private String IdTemplateQibla;
    private String Email;
    private int NumberClickMap;
    private String VersionApp;
    /**
     * Stays -1 until AddNewLauchAlarmAdhan computes it; -2 means less than one whole day since
     * FirstDateLaunch and -3 means the computation threw.
     */
    private int PercentageReliableAdhan;
    private Date FirstDateLaunch;
    private long NumberLaunchAlarmAdhan;
    private String LanguageDevice;
    /**
     * Widget ids; AddWidget keeps them unique, DeleteWidget removes them.
     */
    private List<String> lstWidget;
    private String VersionAndroid;
    private String AndroidId;
    /**
     * Each entry is a single-key map from a knowledge id to the time it was logged, oldest first,
     * trimmed to about 300 entries by AddLogKnowledge.
     */
    private List<HashMap<String, Date>> logKnowledge;
    private List<HashMap<String, Date>> logQuran;
    private boolean Marketing_RateApp;
    private boolean Marketing_Facebook;
    private ShowNotification LastNotification;
    /**
     * Snapshots of the AsBilling flags as 1 or 0 so they appear in the saved JSON;
     * LoadUserParamerter never copies them from the file, so after a load they reflect the current
     * AsBilling values.
     */
    private int Control_CONSTANTS_SHOW_ADS = (AsBilling.CONSTANTS_SHOW_ADS ? 1: 0);
    private int Control_CONSTANTS_IS_USERPREMIUM = (AsBilling.CONSTANTS_IS_USERPREMIUM ? 1: 0);
    /**
     * DefaultValue does not touch these three premium fields, so they keep their initializers
     * until a stored value is loaded or a setter runs.
     */
    private boolean PremiumActive=false;
    private String PremiumType="";
    private String PremiumTimestamp="";
    private List<TransactionPremium> lstTrasactionPremium;
    private long TrialDt;
    private int TrialNum;
    /**
     * CouponDt, CouponNumberDay and TrialDt start at -1 in DefaultValue, before any value is
     * stored.
     */
    private long CouponDt;
    private String CouponId;
    private int CouponNumberDay;
    private List<String> ListLogError;
    /**
     * File name inside the app's private files directory, shared by Save and LoadObject; transient
     * keeps it out of the JSON.
     */
    private transient String NAME_FILE = "AsUser_Data";
    /**
     * Needed by Save, LoadObject, DefaultValue (to read ANDROID_ID), LoadUserParamerter (to read
     * the app version) and ExistProduct; transient so Gson does not try to serialize it.
     */
    private transient Context General_Context;
    /**
     * One ddMMyyyy string per download recorded by AddDownloadElement_UserFree, counted per day by
     * isAutorizedDownloadToday.
     */
    private List<String> lstDownloadUserFree;
    private Date LastDtSendUser_Server;

    /**
     * The context must be stored before LoadObject runs, because loading opens the file and
     * DefaultValue reads ANDROID_ID through it.
     */
    public AsUser(Context Context){
        this.General_Context = Context;
        this.LoadObject(); //Load User Data. If this values NULL send default value
    }

    //Save Object UserDocument
    public void Save() {
        // Uses a plain Gson, so Dates get Gson's default format, not the one in toJSON.
        // openFileOutput in MODE_PRIVATE replaces the previous content. IOException is ignored, so
        // a failed write leaves memory and file out of step.
        try {
            Gson gson = new Gson();
            String jsonInString = gson.toJson(this);
            FileOutputStream fos = this.General_Context.openFileOutput(NAME_FILE, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, the same one the InputStreamReader in
            // convertStreamToString decodes with.
            fos.write(jsonInString.getBytes());
            fos.close();
        } catch (IOException e) {

        }
    }

    //Load Object UserDocument
    public void LoadObject() {
        try {
            // getFileStreamPath resolves the same location that openFileOutput writes in Save.
            File file = this.General_Context.getFileStreamPath(NAME_FILE);
            if (file.exists()) {
                String valueFile = "";
                valueFile = getStringFromFile(file.getPath());
                // convertStreamToString ends every line with a newline, so only a zero-length file
                // yields an empty string and is treated as a first run.
                if (valueFile.equals(""))
                    CreationFirstTimeUserParameters();
                else
                    LoadUserParamerter(valueFile);
            }else
                CreationFirstTimeUserParameters();
        }catch (IOException ex) {
            // Errors are only printed. If parsing fails inside LoadUserParamerter, DefaultValue
            // has already run, so the object holds defaults with a new IdUser while the file is
            // untouched until the next Save overwrites it.
            System.out.println("ERROR-LoadObject:" + ex.getMessage());
        }catch (Exception ex){
            System.out.println("ERROR-LoadObject:" + ex.getMessage());
        }
    }

    /**
     * Formats Dates as yyyy-MM-dd HH:mm:ss text, so this string differs from the file content that
     * Save writes with Gson's default Date format.
     */
    public String toJSON (){
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        return gson.toJson(this);
    }

    /**
     * Resets every persisted field except PremiumActive, PremiumType and PremiumTimestamp. It is
     * called both for a first run and before overlaying stored data in LoadUserParamerter.
     */
    public void DefaultValue(){
        this.IdUser = UUID.randomUUID().toString();
        this.NumberEntryAPP = 1;
        this.IdTemplateQibla = "3";
        this.Email = "";
        this.NumberClickMap  = 0;
        this.VersionApp = "0.0";
        this.PercentageReliableAdhan = -1;
        this.FirstDateLaunch = new Date();
        this.NumberLaunchAlarmAdhan = 0;
        this.LanguageDevice = "";
        this.lstWidget = new ArrayList<String>();
        this.VersionAndroid = AsLibGlobal.GetAndroidVersion();
        try
        {
            // The failure fallback stores the literal text "NULL" rather than a null reference.
            this.AndroidId = android.provider.Settings.Secure.getString(General_Context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        }catch (Exception ex)
        {
            this.AndroidId = "NULL";
        }

        this.logKnowledge = new ArrayList<HashMap<String, Date>>();
        this.logQuran = new ArrayList<HashMap<String, Date>>();
        this.Marketing_RateApp = false;
        this.Marketing_Facebook = false;
        this.LastNotification = null;
        this.lstTrasactionPremium = new ArrayList<TransactionPremium>();
        this.TrialDt = -1L;
        this.TrialNum = 3; //Nombre d'intents
        this.CouponDt = -1L;
        this.CouponNumberDay = -1;
        this.CouponId = "";
        this.Control_CONSTANTS_SHOW_ADS = (AsBilling.CONSTANTS_SHOW_ADS ? 1: 0);
        this.Control_CONSTANTS_IS_USERPREMIUM = (AsBilling.CONSTANTS_IS_USERPREMIUM ? 1: 0);
        this.ListLogError = new ArrayList<String>();
        this.lstDownloadUserFree = new ArrayList<String>();
        this.LastDtSendUser_Server = new Date();
    }

    //Check First time user for creation default document
    public void CreationFirstTimeUserParameters(){
        //Default value
        this.DefaultValue();
        //Save parameters
        this.Save();
    }

    /**
     * Fields are copied from the parsed copy only when it has a non-null value (objects) or passes
     * AsLibGlobal.isNumeric or isBool (primitives). VersionAndroid, AndroidId and both Control
     * fields are never copied and keep their DefaultValue results. VersionApp and LanguageDevice
     * are read fresh from the app and device.
     */
    public void LoadUserParamerter(String JSON) {
        //Call DefaultValue to prevent Null values of poperties recently added
        //els users show errors
        this.DefaultValue();

        Gson gson = new Gson();
        // AsUser has no no-argument constructor, so Gson allocates this copy without running field
        // initializers; keys missing from the JSON leave null for objects and 0 or false for
        // primitives. Malformed JSON throws here, and LoadObject catches it.
        AsUser UserParametes = gson.fromJson(JSON,AsUser.class);
        //De aquesta manera evitem casuistiques de valors NULL a parametres nous
        this.IdUser = UserParametes.getIdUser() != null ? UserParametes.getIdUser() : this.IdUser;
        this.NumberEntryAPP = AsLibGlobal.isNumeric(String.valueOf(UserParametes.getNumberEntryAPP())) ? UserParametes.getNumberEntryAPP() : this.NumberEntryAPP;
        this.IdTemplateQibla = UserParametes.getIdTemplateQibla()!= null ? UserParametes.getIdTemplateQibla() : this.IdTemplateQibla;
        this.Email = UserParametes.getEmail() != null ? UserParametes.getEmail() : this.Email;
        this.VersionApp = AsLibGlobal.GetVersionApp(this.General_Context);//la versió s'agafa sempre de l'app instal·lada
        this.NumberClickMap = AsLibGlobal.isNumeric(String.valueOf(UserParametes.getNumberClickMap())) ? UserParametes.getNumberClickMap() : this.NumberClickMap;
        this.PercentageReliableAdhan = AsLibGlobal.isNumeric(String.valueOf(UserParametes.getPercentageReliableAdhan())) ? UserParametes.getPercentageReliableAdhan() : this.PercentageReliableAdhan;
        this.FirstDateLaunch = UserParametes.getFirstDateLaunch() != null ? UserParametes.getFirstDateLaunch() : this.FirstDateLaunch;
        this.LastDtSendUser_Server = UserParametes.getLastDtSendUser_Server() != null ? UserParametes.getLastDtSendUser_Server() : this.LastDtSendUser_Server;
        this.NumberLaunchAlarmAdhan  = AsLibGlobal.isNumeric(String.valueOf(UserParametes.getNumberLaunchAlarmAdhan())) ? UserParametes.getNumberLaunchAlarmAdhan() : this.NumberLaunchAlarmAdhan;
        this.LanguageDevice = AsLibGlobal.getLanguageDevice(); //Recupera idioma del device
        this.lstWidget = UserParametes.getLstWidget() != null ? UserParametes.getLstWidget(): this.lstWidget;
        this.logKnowledge = UserParametes.getLogKnowledge() != null ? UserParametes.getLogKnowledge() : this.logKnowledge;
        this.logQuran = UserParametes.getLogQuran() != null ? UserParametes.getLogQuran() : this.logQuran;
        this.Marketing_RateApp = AsLibGlobal.isBool(String.valueOf(UserParametes.isMarketing_RateApp())) ? UserParametes.isMarketing_RateApp() : this.Marketing_RateApp;
        this.Marketing_Facebook = AsLibGlobal.isBool(String.valueOf(UserParametes.isMarketing_Facebook())) ? UserParametes.isMarketing_Facebook() : this.Marketing_Facebook;
        this.LastNotification = UserParametes.getLastNotification() != null ? UserParametes.getLastNotification() : this.LastNotification;
        this.PremiumActive  = AsLibGlobal.isBool(String.valueOf(UserParametes.isPremiumActive())) ? UserParametes.isPremiumActive() : this.PremiumActive;
        this.PremiumType=UserParametes.getPremiumType() != null ? UserParametes.getPremiumType() : this.PremiumType;
        this.PremiumTimestamp=UserParametes.getPremiumTimestamp() != null ? UserParametes.getPremiumTimestamp() : this.PremiumTimestamp;
        this.lstTrasactionPremium= UserParametes.getLstTrasactionPremium() != null ? UserParametes.getLstTrasactionPremium() : this.lstTrasactionPremium;
        this.TrialDt = AsLibGlobal.isNumeric(String.valueOf(UserParametes.getTrialDt())) ? UserParametes.getTrialDt() : this.TrialDt;
        this.TrialNum = AsLibGlobal.isNumeric(String.valueOf(UserParametes.getTrialNum())) ? UserParametes.getTrialNum() : this.TrialNum;
        this.CouponDt = AsLibGlobal.isNumeric(String.valueOf(UserParametes.getCouponDt())) ? UserParametes.getCouponDt() : this.CouponDt;
        this.CouponNumberDay = AsLibGlobal.isNumeric(String.valueOf(UserParametes.getCouponNumberDay())) ? UserParametes.getCouponNumberDay() : this.CouponNumberDay;
        this.CouponId =UserParametes.getCouponId() != null ? UserParametes.getCouponId() : this.CouponId;
        this.ListLogError = UserParametes.getListLogError() != null ? UserParametes.getListLogError() : this.ListLogError;
        this.lstDownloadUserFree = UserParametes.getLstDownloadUserFree() != null ? UserParametes.getLstDownloadUserFree() : this.lstDownloadUserFree;
    }

    /**
     * Reads the whole file as text through convertStreamToString; exceptions go back to
     * LoadObject.
     */
    private String getStringFromFile (String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        fin.close();
        return ret;
    }

    /**
     * Rebuilds the text line by line and ends each line with a newline, so line endings are
     * normalized and a trailing newline is added, which Gson ignores.
     */
    private String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }

        reader.close();
        return sb.toString();
    }

    //Check in Data Base if IdSalat exist
    public boolean ExistProduct(String IdSalat){
        // Appends the ToSql_Varchar form of IdSalat to the query and returns true when GetDataSQL
        // gives at least one row; PRDCHECKED is selected but not inspected.
        AsDataBase asDataBase= new AsDataBase(this.General_Context,false);
        String sentenceSQL="";
        int sizeTrans = 0;
        boolean flag = false;

        //SENTENCE SQL
        sentenceSQL = "SELECT PRDCODE,PRDCHECKED FROM PRODUCT " + "WHERE PRDCODE=" + asDataBase.ToSql_Varchar(IdSalat);
        sizeTrans = asDataBase.GetDataSQL(sentenceSQL).size();
        if (sizeTrans > 0) {
            flag = true;
        }

        return  flag;
    }

    /**
     * Each increment writes the whole profile to the file at once.
     */
    public void AddNewEntryAPP(){
        this.NumberEntryAPP = this.NumberEntryAPP + 1;
        this.Save();
    }

    public void AddClickMap(){
        this.NumberClickMap = this.NumberClickMap + 1;
        this.Save();
    }

    public void AddNewLauchAlarmAdhan(){
        long TimeSpan = 0; //segons
        int NumberDaysUseAPP =0;

        // The counter is raised before the percentage is computed, so the current launch is
        // included. More than seven launches a day gives over 100, for example 21 launches after 2
        // days gives 150.
        this.NumberLaunchAlarmAdhan = this.NumberLaunchAlarmAdhan + 1;
        try{
            TimeSpan  = AsLibGlobal.getDifferenceSegonsByDates(this.FirstDateLaunch, new Date());

            //Nombre de dies que ha utilitzat l'APP
            NumberDaysUseAPP = (int)(  TimeSpan  / 86400);

            // NumberDaysUseAPP holds whole days since FirstDateLaunch, at 86400 seconds per day.
            // For example, 7 launches after 2 days gives 7 * 100 / 14 = 50. Before one
            // full day has passed the value is -2.
            if(NumberDaysUseAPP > 0)
                this.PercentageReliableAdhan = (int)( this.NumberLaunchAlarmAdhan * 100 / (NumberDaysUseAPP *7)); //Calcul en % de les vegades que s'ha iniciat l'alarma segons el nombre de dies
            else
                this.PercentageReliableAdhan =-2;
        }catch(Exception ex){
            // The launch counted above is still kept and saved when the date difference throws.
            this.PercentageReliableAdhan =-3;
        }
        this.Save();
    }

    /**
     * Linear scan with equals; a repeated id leaves both the list and the file unchanged, and Save
     * runs only when an id is added.
     */
    public void AddWidget(String IdWidget){
        boolean Valid = false;
        int kcount=0;

        if(this.lstWidget == null)
            this.lstWidget = new ArrayList<String>();

        while((kcount < this.lstWidget.size()) && (Valid==false)){
            if(this.lstWidget.get(kcount).equals(IdWidget))
                Valid = true;
            kcount++;
        }

        if (Valid==false){
            this.lstWidget.add(IdWidget);
            this.Save();
        }
    }

    /**
     * Removes only the first matching entry, since setting Valid ends the loop; an unknown id
     * changes nothing and writes nothing.
     */
    public void DeleteWidget(String IdWidget){
        boolean Valid = false;
        int kcount=0;

        if(this.lstWidget == null)
            this.lstWidget = new ArrayList<String>();

        while((kcount < this.lstWidget.size()) && (Valid==false)){
            if(this.lstWidget.get(kcount).equals(IdWidget)){
                this.lstWidget.remove(kcount);
                this.Save();
                Valid = true;
            }
            kcount++;
        }
    }

    //Afegim un registre del llibre KNOWLEDGE llegit i amb data y hora
    public void AddLogKnowledge(String KnowledgeId){
        // Once the log holds more than 300 entries the two oldest are dropped before adding, so
        // the size settles between 300 and 301: 301 becomes 299, then 300 after the add.
        if(this.logKnowledge.size() > 300){
            this.logKnowledge.remove(0);
            this.logKnowledge.remove(0);
        }

        // A new single-key map per read, so the same id can appear many times with different
        // times.
        HashMap<String, Date> book = new HashMap<String, Date>();
        book.put(KnowledgeId, new Date());

        if(this.logKnowledge!=null)
            this.logKnowledge.add(book);
        else{
            this.logKnowledge = new ArrayList<HashMap<String, Date>>();
            this.logKnowledge.add(book);
        }
        this.Save();
    }

    //Afegim un registre del QURAN llegit i amb data y hora
    public void AddLogQuran(String QuranId){
        // Same trimming as the knowledge log: above 300 entries the two oldest go, keeping at most
        // 301.
        if(this.logQuran.size() > 300){
            this.logQuran.remove(0);
            this.logQuran.remove(0);
        }

        HashMap<String, Date> book = new HashMap<String, Date>();
        book.put(QuranId, new Date());

        if(this.logQuran!=null)
            this.logQuran.add(book);
        else{
            this.logQuran = new ArrayList<HashMap<String, Date>>();
            this.logQuran.add(book);
        }
        this.Save();
    }

    /**
     * The list is created first if missing. Above 3000 entries the two oldest are removed, so 3001
     * becomes 2999 and then 3000 after the add.
     */
    public void AddLogError(String ErrorMessage){
        if(this.ListLogError == null)
            this.ListLogError = new ArrayList<String>();

        if(this.ListLogError.size() > 3000){
            this.ListLogError.remove(0);
            this.ListLogError.remove(0);
        }

        // Each entry is the AsLibGlobal.getDateNow text, a dash, and then the message.
        String DateTimeLog = AsLibGlobal.getDateNow() + "-";
        this.ListLogError.add(DateTimeLog + ErrorMessage);
        this.Save();
    }

    /**
     * Appends without checking for duplicates; every call rewrites the file.
     */
    public void AddTransactionPremium(TransactionPremium TransPremium){
        if(this.lstTrasactionPremium == null)
            this.lstTrasactionPremium = new ArrayList<TransactionPremium>();

        this.lstTrasactionPremium.add(TransPremium);
        this.Save();
    }

    /**
     * Afegim un registre de descàrrega quan l'usuari és FREE, amb la data en format 'ddMMyyyy'
     */
    public void AddDownloadElement_UserFree(){
        String DateActual;

        if(this.lstDownloadUserFree == null)
            this.lstDownloadUserFree = new ArrayList<String>();

        // Uses the same ddMMyyyy pattern that isAutorizedDownloadToday compares against, and
        // records the download whether or not the user is premium.
        DateActual = AsLibGlobal.getDateFormat(new Date(),"ddMMyyyy");
        // Above 300 entries the six oldest are dropped: 301 becomes 295, then 296 after the add,
        // so the list never exceeds 301.
        if(this.lstDownloadUserFree.size() > 300){
            this.lstDownloadUserFree.remove(0);
            this.lstDownloadUserFree.remove(0);
            this.lstDownloadUserFree.remove(0);
            this.lstDownloadUserFree.remove(0);
            this.lstDownloadUserFree.remove(0);
            this.lstDownloadUserFree.remove(0);
        }

        this.lstDownloadUserFree.add(DateActual);
        this.Save();
    }

    /**
     * Only reads the history and never records a download. Premium status here comes from the
     * static AsBilling.CONSTANTS_IS_USERPREMIUM flag, not from the PremiumActive field.
     */
    public boolean isAutorizedDownloadToday()
    {
        int kcount=0;
        String DateActual="";
        boolean flag = false;


        if(! AsBilling.CONSTANTS_IS_USERPREMIUM) {
            // A missing list is created and saved; it is then empty, so the download is allowed.
            if(this.lstDownloadUserFree == null) {
                this.lstDownloadUserFree = new ArrayList<String>();
                this.Save();
            }

            // Entries are compared as ddMMyyyy strings, the format AddDownloadElement_UserFree
            // writes, so the two formats must match. CONSTANTS_LIMIT_DOWNLOAD downloads are
            // allowed a day: with a limit of 3 and 3 entries dated today the result is false.
            if(this.lstDownloadUserFree.size() > 0) {
                //Comprovem si les descàrregues d'avui de l'usuari superen els límits permesos de CONSTANTS
                DateActual = AsLibGlobal.getDateFormat(new Date(), "ddMMyyyy");
                kcount = 0;
                for (int i = 0; i < this.lstDownloadUserFree.size(); i++) {
                    if (DateActual.equals(this.lstDownloadUserFree.get(i).toString())) {
                        kcount++;
                    }
                }

                //Si no ha superat el límit permès acceptem l'acció de descarregar el fitxers
                if (kcount  < AsBilling.CONSTANTS_LIMIT_DOWNLOAD) {
                    flag = true;
                }
            }
            else
                flag = true;
        }
        else
            flag = true; //s'autoriza en cas de ser usuari PREMIUM a descarregar fitxers

        return flag;
    }


    /*GETTER*/
    public String getIdUser() {
        // List getters return the live lists, so changes made through them stay in memory until
        // some call runs Save.
        return IdUser;
    }

    //SETTER
    public void setIdUser(String idUser) {
        IdUser = idUser;
    }

    public long getNumberEntryAPP() {
        return NumberEntryAPP;
    }

    public void setNumberEntryAPP(long numberEntryAPP) {
        NumberEntryAPP = numberEntryAPP;
    }

    public String getIdTemplateQibla() {
        return IdTemplateQibla;
    }

    public void setIdTemplateQibla(String idTemplateQibla) {
        IdTemplateQibla = idTemplateQibla;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    /**
     * A negative value is one of the codes set by DefaultValue or AddNewLauchAlarmAdhan, not a
     * percentage.
     */
    public int getPercentageReliableAdhan() {
        return PercentageReliableAdhan;
    }

    public void setPercentageReliableAdhan(int percentageReliableAdhan) {
        PercentageReliableAdhan = percentageReliableAdhan;
    }

    public int getNumberClickMap() {
        return NumberClickMap;
    }

    public void setNumberClickMap(int numberClickMap) {
        NumberClickMap = numberClickMap;
    }

    public String getVersionApp() {
        return VersionApp;
    }

    public void setVersionApp(String versionApp) {
        VersionApp = versionApp;
    }

    public Date getFirstDateLaunch() {
        return FirstDateLaunch;
    }

    public void setFirstDateLaunch(Date firstDateLaunch) {
        FirstDateLaunch = firstDateLaunch;
    }

    public long getNumberLaunchAlarmAdhan() {
        return NumberLaunchAlarmAdhan;
    }

    public void setNumberLaunchAlarmAdhan(long numberLaunchAlarmAdhan) {
        NumberLaunchAlarmAdhan = numberLaunchAlarmAdhan;
    }

    public String getLanguageDevice() {
        return LanguageDevice;
    }

    public void setLanguageDevice(String languageDevice) {
        LanguageDevice = languageDevice;
    }

    public List<String> getLstWidget() {
        return lstWidget;
    }

    public void setLstWidget(List<String> lstWidget) {
        this.lstWidget = lstWidget;
    }

    public String getVersionAndroid() {
        return VersionAndroid;
    }

    public void setVersionAndroid(String versionAndroid) {
        VersionAndroid = versionAndroid;
    }

    public String getAndroidId() {
        return AndroidId;
    }

    public void setAndroidId(String androidId) {
        AndroidId = androidId;
    }

    public List<HashMap<String, Date>> getLogKnowledge() {
        return logKnowledge;
    }

    public void setLogKnowledge(List<HashMap<String, Date>> logKnowledge) {
        this.logKnowledge = logKnowledge;
    }

    public List<HashMap<String, Date>> getLogQuran() {
        return logQuran;
    }

    public void setLogQuran(List<HashMap<String, Date>> logQuran) {
        this.logQuran = logQuran;
    }

    public boolean isMarketing_RateApp() {
        return Marketing_RateApp;
    }

    public void setMarketing_RateApp(boolean marketing_RateApp) {
        Marketing_RateApp = marketing_RateApp;
    }

    public boolean isMarketing_Facebook() {
        return Marketing_Facebook;
    }

    public void setMarketing_Facebook(boolean marketing_Facebook) {
        Marketing_Facebook = marketing_Facebook;
    }

    public ShowNotification getLastNotification() {
        return LastNotification;
    }

    public void setLastNotification(ShowNotification lastNotification) {
        LastNotification = lastNotification;
    }

    public boolean isPremiumActive() {
        return PremiumActive;
    }

    public void setPremiumActive(boolean premiumActive) {
        PremiumActive = premiumActive;
    }

    public String getPremiumType() {
        return PremiumType;
    }

    public void setPremiumType(String premiumType) {
        PremiumType = premiumType;
    }

    public String getPremiumTimestamp() {
        return PremiumTimestamp;
    }

    public void setPremiumTimestamp(String premiumTimestamp) {
        PremiumTimestamp = premiumTimestamp;
    }

    /**
     * Entries appended by AddTransactionPremium, in call order.
     */
    public List<TransactionPremium> getLstTrasactionPremium() {
        return lstTrasactionPremium;
    }

    public void setLstTrasactionPremium(List<TransactionPremium> lstTrasactionPremium) {
        this.lstTrasactionPremium = lstTrasactionPremium;
    }

    /**
     * Epoch-style long with -1 as the DefaultValue starting value.
     */
    public long getTrialDt() {
        return TrialDt;
    }

    public void setTrialDt(long trialDt) {
        TrialDt = trialDt;
    }

    public int getTrialNum() {
        return TrialNum;
    }

    public void setTrialNum(int trialNum) {
        TrialNum = trialNum;
    }

    public String getCouponId() {
        return CouponId;
    }

    public void setCouponId(String couponId) {
        CouponId = couponId;
    }

    public long getCouponDt() {
        return CouponDt;
    }

    public void setCouponDt(long couponDt) {
        CouponDt = couponDt;
    }

    public int getCouponNumberDay() {
        return CouponNumberDay;
    }

    public void setCouponNumberDay(int couponNumberDay) {
        CouponNumberDay = couponNumberDay;
    }

    public List<String> getListLogError() {
        return ListLogError;
    }

    public void setListLogError(List<String> listLogError) {
        ListLogError = listLogError;
    }

    /**
     * ddMMyyyy strings; today's count against AsBilling.CONSTANTS_LIMIT_DOWNLOAD decides
     * isAutorizedDownloadToday.
     */
    public List<String> getLstDownloadUserFree() {
        return lstDownloadUserFree;
    }

    public void setLstDownloadUserFree(List<String> lstDownloadUserFree) {
        this.lstDownloadUserFree = lstDownloadUserFree;
    }

    /**
     * Set to the current time by DefaultValue and kept from the file when stored.
     */
    public Date getLastDtSendUser_Server() {
        return LastDtSendUser_Server;
    }

    public void setLastDtSendUser_Server(Date lastDtSendUser_Server) {
        LastDtSendUser_Server = lastDtSendUser_Server;
    }

}
