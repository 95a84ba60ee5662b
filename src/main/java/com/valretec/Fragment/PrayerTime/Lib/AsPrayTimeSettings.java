/*
 * Holds the user's prayer-time settings (calculation choices, seven tuning offsets, last and
 * favourite positions, per-prayer adhan choices, calendar calibration and two video links) and
 * keeps them as Gson JSON in a private app file. The constructor fills in defaults and then loads
 * the file, or writes the defaults when the file is missing or empty. Each mutating method that
 * ends in Save rewrites the whole file, so instances built afterwards read the change; instances
 * already built keep their own copy. Adhan lookups go through a linear search by prayer phase over
 * the per-prayer list.
 */
package com.valretec.Fragment.PrayerTime.Lib;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.gson.Gson;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.valretec.Fragment.PrayerTime.Adhan.AsPrayerTimeAdhan;
import com.valretec.Fragment.PrayerTime.Adhan.Template_Adhan;
import com.valretec.Fragment.PrayerTime.SearchLocalisation.AsLocationPosition;
import com.valretec.Fragment.PrayerTime.ServiceAlarm.LogAlarm;
import com.valretec.Fragment.PrayerTime.ServiceAlarm.ServiceControl;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AsPrayTimeSettings implements Serializable {

    /**
     * File name used with openFileOutput and getFileStreamPath in app-private storage. It is
     * transient, so Gson neither writes it into the JSON nor reads it back.
     */
    private transient  String NAME_FILE = "AsPrayTimeSettings";

    //region Variable General
    private transient Context General_Context;
    //endregion

    //region Variable
    private int                      calcule_methods;
    private int juristic_methods;
    private int adjusting_methods_latitudes;
    //tuning_offsets : tableau de 7 index.
    private int[]        tuning_offsets;
    private int                    time_formats; //0 = 24h
    private int first_day_week;
    /**
     * Position taken from the device location by SetNewLastPosition. While favoritPosition has
     * type NONE, it is filled from this position.
     */
    private AsLocationPosition lastPosition;
    private AsLocationPosition favoritPosition;

    /**
     * Both calendar values are taken from the file only when they pass AsLibGlobal.isNumeric. They
     * are reset to 0 when loading that block fails.
     */
    private int calendar_day_calibration;
    private int calendar_day_calibration_real;
    private boolean activation_auto_calendar_day_calibration;


    /**
     * One entry per prayer phase, found by phase through GetIndexPrayerTime. When the file holds a
     * non-null list, that list replaces this one entirely.
     */
    private List<AsPrayerTimeAdhan> lst_PrayerTime_Adhan;

    /**
     * After DefaultValue or LoadJson both links are "", never null, when no value is stored.
     */
    private String LinkVideoMedina ;
    private String LinkVideoMecca;


    //endregion

    //region Public

    /*Constructeur d'initialisation*/
    public AsPrayTimeSettings(Context context) {
        // DefaultValue runs first so every field is set even if loading fails. The context must be
        // assigned before LoadObject, because loading may call Save, which needs the context to
        // open the file.
        DefaultValue();
        General_Context = context;
        LoadObject();
    }
    /*Charger les valeurs par default*/
    public void DefaultValue() {
        // These values are used for a fresh file and as the fallback for any field that LoadJson
        // cannot take from the JSON.
        calcule_methods = 3;
        juristic_methods = 0;
        adjusting_methods_latitudes = 0;
        time_formats = 0; //24h
        tuning_offsets = new int[]{0, 0, 0, 0, 0, 0, 0};
        first_day_week = 0;
        activation_auto_calendar_day_calibration = true;
        calendar_day_calibration =0;
        calendar_day_calibration_real =0;
        // Coordinates of -999 together with type NONE mark a position that has never been set.
        lastPosition  = new AsLocationPosition(AsLocationPosition.TypePositions.NONE,"",-999D,-999D);
        favoritPosition = new AsLocationPosition(AsLocationPosition.TypePositions.NONE,"",-999D,-999D);
        defaultValue_PrayerTimeAdhan();
        LinkVideoMecca = "";
        LinkVideoMedina= "";
    }
    /*Fonction qui sert à charger une object avec un texte en format json*/
    public   void LoadJson(String strijson){
        DefaultValue();
        // Gson skips the transient file name and context, so the parsed copy serves only as a
        // source of values. An int absent from the JSON reads as 0 and an absent object as null.
        // The >= 0 tests keep that 0, and the null tests fall back to the defaults just set. A
        // negative stored int is replaced by its default.
        AsPrayTimeSettings objectAsPrayTimeSettings = new Gson().fromJson(strijson, AsPrayTimeSettings.class);
        this.calcule_methods =  objectAsPrayTimeSettings.getCalcule_methods()>=0?objectAsPrayTimeSettings.getCalcule_methods(): this.calcule_methods;
        this.juristic_methods = objectAsPrayTimeSettings.getJuristic_methods()>=0?objectAsPrayTimeSettings.getJuristic_methods():this.juristic_methods;
        this.adjusting_methods_latitudes = objectAsPrayTimeSettings.getAdjusting_methods_latitudes()>=0?objectAsPrayTimeSettings.getAdjusting_methods_latitudes():this.adjusting_methods_latitudes;
        this.time_formats = objectAsPrayTimeSettings.getTime_formats()>=0?objectAsPrayTimeSettings.getTime_formats():this.time_formats;
        // The stored array is taken as is, with whatever length it was saved with.
        this.tuning_offsets = objectAsPrayTimeSettings.getTuning_offsets()!=null?objectAsPrayTimeSettings.getTuning_offsets():this.tuning_offsets;
        this.first_day_week = objectAsPrayTimeSettings.getFirst_day_week()>=0?objectAsPrayTimeSettings.getFirst_day_week():this.first_day_week;
        this.lastPosition = objectAsPrayTimeSettings.getLastPosition()!=null?objectAsPrayTimeSettings.getLastPosition():this.lastPosition;
        this.favoritPosition = objectAsPrayTimeSettings.getFavoritPosition()!=null?objectAsPrayTimeSettings.getFavoritPosition():this.favoritPosition;
        // A phase left out of the stored list is also missing here, so GetIndexPrayerTime returns
        // -1 for it.
        this.lst_PrayerTime_Adhan =  objectAsPrayTimeSettings.getLst_PrayerTime_Adhan()!=null?objectAsPrayTimeSettings.getLst_PrayerTime_Adhan():this.lst_PrayerTime_Adhan;
        // A link field missing from the file (null) keeps the empty default.
        try {

            // A flag absent from the JSON reads as false here.
            this.activation_auto_calendar_day_calibration = objectAsPrayTimeSettings.isActivation_auto_calendar_day_calibration();;
            // The int is turned into a string and checked with AsLibGlobal.isNumeric. The stored
            // value is used when that check passes; otherwise the default 0 stays.
            this.calendar_day_calibration = (AsLibGlobal.isNumeric(String.valueOf(objectAsPrayTimeSettings.getCalendar_day_calibration())))?objectAsPrayTimeSettings.getCalendar_day_calibration():this.calendar_day_calibration;
            this.calendar_day_calibration_real = (AsLibGlobal.isNumeric(String.valueOf(objectAsPrayTimeSettings.getCalendar_day_calibration_real())))?objectAsPrayTimeSettings.getCalendar_day_calibration_real():this.calendar_day_calibration_real;
            // An absent or empty link ends as "".
            this.LinkVideoMecca = objectAsPrayTimeSettings.getLinkVideoMecca()!=null && ! objectAsPrayTimeSettings.getLinkVideoMecca().equals("") ?objectAsPrayTimeSettings.getLinkVideoMecca() : "";
            this.LinkVideoMedina = objectAsPrayTimeSettings.getLinkVideoMedina()!=null && ! objectAsPrayTimeSettings.getLinkVideoMedina().equals("")?objectAsPrayTimeSettings.getLinkVideoMedina() : "";
        }catch (Exception e) {
            // An exception in this block resets only the calendar fields. The links keep whatever
            // was assigned before the failure, at least the "" defaults.
            this.activation_auto_calendar_day_calibration = true;
            this.calendar_day_calibration = 0;
            this.calendar_day_calibration_real = 0;

        }
    }
    /*Lors de la création du fichier*/
    public void CreationFirstTime(){
        // Writes the defaults, so later loads find a non-empty file.
        DefaultValue();
        this.Save();
    }
    /*Donne une chaine de caractere contenant les offsets en min pour chaque index (index 4 ignoré)*/
    public String GetString_Tuning_offsets(){
        // Builds a comma list of the offsets with index 4 skipped. For {0,1,2,3,4,5,6} the result
        // is "0,1,2,3,5,6"; for the default array it is "0,0,0,0,0,0". The comma is left out only
        // before index 0.
        String result = "";
        for (int i=0; i< this.tuning_offsets.length; i++){
            if (i!=4){
                if (i==0)
                    result = result + this.tuning_offsets[i];
                else
                    result = result + "," + this.tuning_offsets[i];
            }
        }
        return result;
    }
    /*Ajouter les offset en min pour un index précis*/
    public  void  SetIndexTuningOffsets(int index,int offset){
        // Adds to the current offset instead of replacing it: offsets[2] = 3 with offset -5 gives
        // -2. An index at or past the array length is ignored, and the index must not be negative.
        // Nothing is saved here, so the caller must call Save.
        if (index<this.tuning_offsets.length){
            this.tuning_offsets[index] = this.tuning_offsets[index] + offset;
        }
    }
    /*Affecter une nouvelle position geographique*/
    public void SetNewLastPosition(Location locationLastPosition){
        // Coordinates rejected by the AsLibGlobal range checks leave every field untouched, and
        // nothing is saved.
        if(AsLibGlobal.isLatitudePostion(locationLastPosition.getLatitude())&&  AsLibGlobal.isLongitudPostion(locationLastPosition.getLongitude())){
            this.lastPosition.setLatitude(locationLastPosition.getLatitude());
            this.lastPosition.setLongitude(locationLastPosition.getLongitude());
            this.lastPosition.setNameLocation(General_Context.getString(R.string.lib_current_location));
            this.lastPosition.setTypePostions(AsLocationPosition.TypePositions.GOD);
            // While no favourite is set, the device position also becomes the favourite, typed
            // NEED_REVERSE_GEOCODE instead of GOD. All adhan alarms held by LogAlarm are then
            // deleted.
            if (this.favoritPosition.getTypePostions()==AsLocationPosition.TypePositions.NONE){
                this.favoritPosition.setLatitude(locationLastPosition.getLatitude());
                this.favoritPosition.setLongitude(locationLastPosition.getLongitude());
                this.favoritPosition.setNameLocation(General_Context.getString(R.string.lib_current_location));
                this.favoritPosition.setTypePostions(AsLocationPosition.TypePositions.NEED_REVERSE_GEOCODE);
                LogAlarm logAlarm = new LogAlarm(General_Context);
                logAlarm.DeleteAlarmAdhanAll();
            }

            // Save runs only inside the valid-coordinate branch.
            this.Save();
        }
    }
    /*Affecter une nouvelle position favorite*/
    public void  SetNewFavoritePosition(CarmenFeature positionCarmenFeature) {
        // Latitude and longitude come from the Mapbox feature's center point, and its text becomes
        // the location name.
        if(AsLibGlobal.isLatitudePostion(positionCarmenFeature.center().latitude())&&  AsLibGlobal.isLongitudPostion(positionCarmenFeature.center().longitude())){
            this.favoritPosition.setLatitude(positionCarmenFeature.center().latitude());
            this.favoritPosition.setLongitude(positionCarmenFeature.center().longitude());
            this.favoritPosition.setNameLocation(positionCarmenFeature.text());
            this.favoritPosition.setTypePostions(AsLocationPosition.TypePositions.GOD);
            // Saved before ServiceControl is started, so the new favourite is already on disk. Any
            // exception from startService is ignored, and the saved position stands.
            this.Save();
            try {
                Intent srv = new Intent(General_Context, ServiceControl.class);
                General_Context.startService(srv);

            }catch (Exception e){

            }
        }

    }
    /*Définir la position favorite comme mauvaise position*/
    public void SetBadFavoritePosition(){
        // Only the type changes; coordinates and name are kept.
        this.favoritPosition.setTypePostions(AsLocationPosition.TypePositions.BAD_REVERSE_GECODE);
        this.Save();
    }
    /*Définir la position favorite comme neutre (position non définie)*/
    public void SetNoneFavoritePosition(){
        // Back to NONE, so the next valid SetNewLastPosition call copies the device position into
        // the favourite again.
        this.favoritPosition.setTypePostions(AsLocationPosition.TypePositions.NONE);
        this.Save();
    }
    /*Affecter le type d'adhan pour une prayerTime précis*/
    public void SetPrayerTimeAdhan(AsPrayerTimeAdhan adhanPrayerTime){
        // When the phase is not in the list, nothing changes and nothing is saved. Only
        // availability, adhan code and alarm type are copied onto the stored entry.
        int index = this.GetIndexPrayerTime(adhanPrayerTime.getTypefasePrayerTime());
        if (index>=0){
            this.lst_PrayerTime_Adhan.get(index).setTypeAdhan_available(adhanPrayerTime.isTypeAdhan_available());
            this.lst_PrayerTime_Adhan.get(index).setTypeAdhan_Code(adhanPrayerTime.getTypeAdhan_Code());
            this.lst_PrayerTime_Adhan.get(index).setTypeAlarmAdhan(adhanPrayerTime.getTypeAlarmAdhan());
            this.Save();
        }
    }
    /*Controler si la configuration des prayerTime est celle attendu*/
    public boolean GetCheckPrayerTimeAdhan(AsPrayerTimeAdhan adhanPrayerTime){
        boolean result = false;
        int index = this.GetIndexPrayerTime(adhanPrayerTime.getTypefasePrayerTime());
        if (index>=0){
            // Only the alarm type is compared. A phase that is not in the list gives false.
            if (this.lst_PrayerTime_Adhan.get(index).getTypeAlarmAdhan() == adhanPrayerTime.getTypeAlarmAdhan())
                result=true;
        }
        return result;
    }
    /*Obtenir la configuration de l'adhan pour une prayerTime précis*/
    public AsPrayerTimeAdhan GetObjectAdhanPrayerTime(AsPrayerTime.TypeFasePrayerTime   typeFasePrayerTime){
        AsPrayerTimeAdhan result = null;
        int index = this.GetIndexPrayerTime(typeFasePrayerTime);
        if (index>=0){
            // Returns the stored entry itself, so changes the caller makes to it stay in memory
            // and reach the file at the next Save.
            result =this.lst_PrayerTime_Adhan.get(index);
        }
        return result;
    }
    /*Obtenir la liste des possiblités d'avoir une prayer time*/
    public  List<AsPrayerTimeAdhan> GetLST_Template_Adhan(AsPrayerTime.TypeFasePrayerTime   typeFasePrayerTime){
        // Template_Adhan supplies the options for the phase. The option whose code equals the
        // stored code is checked if it is available and unchecked if not; the others keep the
        // check state the template gave them. The phase must be in the stored list, because an
        // index of -1 makes get throw.
        Template_Adhan template_adhan  =  new Template_Adhan(General_Context);
        List<AsPrayerTimeAdhan> result = template_adhan.Get(typeFasePrayerTime);
        AsPrayerTimeAdhan objectAdhanPrayerTimeSelected = this.lst_PrayerTime_Adhan.get(this.GetIndexPrayerTime(typeFasePrayerTime));
        for (int i = 0; i<result.size();i++) {
            if (result.get(i).getTypeAdhan_Code().equals(objectAdhanPrayerTimeSelected.getTypeAdhan_Code())) {
                if (result.get(i).isTypeAdhan_available())
                    result.get(i).setCheck(true);
                else
                    result.get(i).setCheck(false);
            }
        }
        return result;
    }
    /*Obtenir le drawerIcon de la configuration défini pour l'adhan définie pour une prayerTime précis*/
    public int GetImageCurrentAdhan(AsPrayerTime.TypeFasePrayerTime   typeFasePrayerTime){
        // Falls back to the notification icon when no option is checked, for example when the
        // stored option is unavailable.
        int result = R.drawable.icon_notification;
        boolean trouve=false;
        List<AsPrayerTimeAdhan> lst_template_adhan = this.GetLST_Template_Adhan(typeFasePrayerTime);

        int i =0;
        // Stops at the first checked option.
        while(!trouve&&i<lst_template_adhan.size()) {
            if (lst_template_adhan.get(i).isCheck() == true) {
                result = lst_template_adhan.get(i).getTypeAdhan_ImageResource();
                trouve=true;
            }else{
                i++;
            }
        }
        return result;
    }
    /*json du AsPrayTimeSettings*/
    public String ToJson(){
        // Transient fields are left out, so the JSON holds only the settings.
        return new Gson().toJson(this);
    }
    //endregion

    //region Private
    /*Obtenir imdex d'un configuration de adhan précis*/
    private int  GetIndexPrayerTime(AsPrayerTime.TypeFasePrayerTime typeFasePrayerTime){
        // Returns the index of the first entry whose phase matches, or -1. With the six defaults,
        // FAJR gives 0 and ISHA gives 5.
        boolean trouve= false;
        int i = 0;

        while(!trouve&&i<this.lst_PrayerTime_Adhan.size()) {
            if (typeFasePrayerTime == this.lst_PrayerTime_Adhan.get(i).getTypefasePrayerTime()) {
                trouve=true;
            }else{
                i++;
            }
        }
        if (!trouve)
            i=-1;
        return i;
    }
    /*Charger les valeurs par default pour les configuratoire des prayertime*/
    private void defaultValue_PrayerTimeAdhan(){
        // Creates one entry per phase from FAJR to ISHA in that order, each with the BEEP alarm
        // type, the code "SDB" and false. NONE gets no entry.
        this.lst_PrayerTime_Adhan = new ArrayList<AsPrayerTimeAdhan>();
        this.lst_PrayerTime_Adhan.add(new AsPrayerTimeAdhan(AsPrayerTime.TypeFasePrayerTime.FAJR,AsPrayerTimeAdhan.TypeAlarmAdhan.BEEP,"SDB",false));
        this.lst_PrayerTime_Adhan.add(new AsPrayerTimeAdhan(AsPrayerTime.TypeFasePrayerTime.SUNRISE,AsPrayerTimeAdhan.TypeAlarmAdhan.BEEP,"SDB",false));
        this.lst_PrayerTime_Adhan.add(new AsPrayerTimeAdhan(AsPrayerTime.TypeFasePrayerTime.DHUHR,AsPrayerTimeAdhan.TypeAlarmAdhan.BEEP,"SDB",false));
        this.lst_PrayerTime_Adhan.add(new AsPrayerTimeAdhan(AsPrayerTime.TypeFasePrayerTime.ASR,AsPrayerTimeAdhan.TypeAlarmAdhan.BEEP,"SDB",false));
        this.lst_PrayerTime_Adhan.add(new AsPrayerTimeAdhan(AsPrayerTime.TypeFasePrayerTime.MAGHRIB,AsPrayerTimeAdhan.TypeAlarmAdhan.BEEP,"SDB",false));
        this.lst_PrayerTime_Adhan.add(new AsPrayerTimeAdhan(AsPrayerTime.TypeFasePrayerTime.ISHA,AsPrayerTimeAdhan.TypeAlarmAdhan.BEEP,"SDB",false));
    }
    /*Enregistrer les parametrage sur un fichier*/
    public void Save() {
        try {
            // MODE_PRIVATE replaces the previous file content. An IOException is only printed, so
            // after a failed save the in-memory values and the file differ.
            String json = new Gson().toJson(this);
            try (FileOutputStream outputStream = this.General_Context.openFileOutput(this.NAME_FILE, Context.MODE_PRIVATE)) {
                outputStream.write(json.getBytes());
            }
        } catch (IOException e) {
            System.out.println("ERROR-Save:" + e.getMessage());
        }
    }
    /*Charger le fichier qui contient les parametrage*/
    private void LoadObject() {
        try {
            // A missing file and an empty file both lead to CreationFirstTime. Any read or parse
            // error is only printed and leaves the values set so far, which are the defaults when
            // parsing fails.
            File AS_FILE = this.General_Context.getFileStreamPath(this.NAME_FILE);
            if (AS_FILE.exists()) {
                String value = this.getStringFromFile(AS_FILE.getPath());
                if (value.equals("")) {
                    this.CreationFirstTime();
                } else {
                    this.LoadJson(value);
                }
            }else{
                this.CreationFirstTime();
            }
        } catch (IOException e) {
            System.out.println("ERROR-LoadObject:" + e.getMessage());
        }catch (Exception e) {
            System.out.println("ERROR-LoadObject:" + e.getMessage());
        }
    }
    /*Conversion du fichier en chaine de caractere*/
    private String getStringFromFile (String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        // The whole file is read into one string before the stream is closed.
        String ret = convertStreamToString(fin);
        fin.close();
        return ret;
    }
    /*Conversion du stream vers chaine de caractere*/
    private String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // Each line gets a trailing newline, so a one-line file "{...}" comes back as "{...}\n".
        // Only a file with no lines gives "", which is the case LoadObject treats as empty.
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }
    //endregion

    //region Getter/Setter
    public int getCalcule_methods() {
        return calcule_methods;
    }
    public void setCalcule_methods(int calcule_methods) {
        this.calcule_methods = calcule_methods;
    }
    public int getJuristic_methods() {
        return juristic_methods;
    }
    public void setJuristic_methods(int juristic_methods) {
        this.juristic_methods = juristic_methods;
    }
    public int getAdjusting_methods_latitudes() {
        return adjusting_methods_latitudes;
    }
    public void setAdjusting_methods_latitudes(int adjusting_methods_latitudes) {
        this.adjusting_methods_latitudes = adjusting_methods_latitudes;
    }
    public int[] getTuning_offsets() {
        return tuning_offsets;
    }
    public void setTuning_offsets(int[] tuning_offsets) {
        this.tuning_offsets = tuning_offsets;
    }
    public int getTime_formats() {
        return time_formats;
    }
    public void setTime_formats(int time_formats) {
        this.time_formats = time_formats;
    }
    public int getFirst_day_week() {
        return first_day_week;
    }
    public void setFirst_day_week(int first_day_week) {
        this.first_day_week = first_day_week;
    }
    public AsLocationPosition getLastPosition() {
        return lastPosition;
    }
    public void setLastPosition(AsLocationPosition lastPosition) {
        this.lastPosition = lastPosition;
    }
    public AsLocationPosition getFavoritPosition() {
        return favoritPosition;
    }
    public void setFavoritPosition(AsLocationPosition favoritPosition) {
        this.favoritPosition = favoritPosition;
    }
    public List<AsPrayerTimeAdhan> getLst_PrayerTime_Adhan() {
        return lst_PrayerTime_Adhan;
    }
    public void setLst_PrayerTime_Adhan(List<AsPrayerTimeAdhan> lst_PrayerTime_Adhan) {
        this.lst_PrayerTime_Adhan = lst_PrayerTime_Adhan;
    }
    public int getCalendar_day_calibration() {
        return calendar_day_calibration;
    }
    public void setCalendar_day_calibration(int calendar_day_calibration) {
        this.calendar_day_calibration = calendar_day_calibration;
    }
    public boolean isActivation_auto_calendar_day_calibration() {
        return activation_auto_calendar_day_calibration;
    }
    public void setActivation_auto_calendar_day_calibration(boolean activation_auto_calendar_day_calibration) {
        this.activation_auto_calendar_day_calibration = activation_auto_calendar_day_calibration;
    }
    public int getCalendar_day_calibration_real() {
        return calendar_day_calibration_real;
    }
    public void setCalendar_day_calibration_real(int calendar_day_calibration_real) {
        this.calendar_day_calibration_real = calendar_day_calibration_real;
    }

    public String getLinkVideoMecca() {
        return LinkVideoMecca;
    }

    public void setLinkVideoMecca(String linkVideoMecca) {
        LinkVideoMecca = linkVideoMecca;
    }

    public String getLinkVideoMedina() {
        return LinkVideoMedina;
    }

    public void setLinkVideoMedina(String linkVideoMedina) {
        LinkVideoMedina = linkVideoMedina;
    }

    //endregion

}
