/*
 * Computes the day's prayer times through a PrayTime instance configured from the saved
 * AsPrayTimeSettings, and finds the next upcoming prayer. GetPrayerTime reloads the settings and
 * uses the favourite position, or else the last one. It asks PrayTime for the times in the user's
 * format and in 24-hour form, drops the fifth entry of each list so six remain, then scans today
 * and tomorrow for the first time still ahead of the clock. Several helpers build a fresh
 * AsPrayTimeSettings, and each reads the settings file again.
 */
package com.valretec.Fragment.PrayerTime.Lib;

import android.content.Context;

import com.valretec.Fragment.Calendar.Lib.AsCalendarMuslim;
import com.valretec.Fragment.PrayerTime.SearchLocalisation.AsLocationPosition;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/*Class utilisé pour la connection vers la class PrayTime générique.*/
public class AsPrayerTime {

    /**
     * Rebuilt by LoadParameterSettings at construction and at each GetPrayerTime call, so it
     * reflects the settings file as of the last such call.
     */
    private PrayTime prayTime;
    private  Context General_Context;


    /**
     * NONE stands for no prayer, for example when no next prayer is found. The other six follow
     * the order of the trimmed result lists.
     */
    public enum TypeFasePrayerTime {
        NONE,
        FAJR,
        SUNRISE,
        DHUHR,
        ASR,
        MAGHRIB,
        ISHA

    }

    public AsPrayerTime(Context GeneralContext){
        this.General_Context = GeneralContext;
        this.LoadParameterSettings();
    }

    //region Public
    public ObjectPrayerTime GetPrayerTime(Date today){
        // Reloaded here so that settings saved since construction apply to this computation.
        this.LoadParameterSettings();

        ArrayList<String> prayerTimesUser = new ArrayList<String>();
        ArrayList<String> prayerTimes24H = new ArrayList<String>();
        ArrayList<String>   PrayerNames = new ArrayList<String>();
        ObjectPrayerTime objectPrayerTime = new ObjectPrayerTime(ObjectPrayerTime.TypeResultPrayerTime.NONE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);

        double timeZone =this.GetTimeZone();
        objectPrayerTime.setTimeZone(timeZone);
        objectPrayerTime.setDetectDaylightSaving(this.prayTime.detectDaylightSaving());
        AsLocationPosition asLocationPosition = this.GetLocationPositions();
        // Without a usable position the lists stay empty, and the result keeps type NONE.
        if (asLocationPosition!=null) {
            prayerTimesUser = this.GetLstResultUser(calendar, asLocationPosition.getLatitude(), asLocationPosition.getLongitude(), timeZone);
            prayerTimes24H = this.GetLstresult_24H(calendar, asLocationPosition.getLatitude(), asLocationPosition.getLongitude(), timeZone);
            PrayerNames = this.GetLstResultPrayerNames();

        }
        // This branch is reached only with a position, since the lists are filled only in that
        // case.
        if(prayerTimesUser.size()>0) {
            objectPrayerTime.setResultTimeNames(PrayerNames);
            objectPrayerTime.setResult(ObjectPrayerTime.TypeResultPrayerTime.GOD);
            objectPrayerTime.setResultPrayerTimeUser(prayerTimesUser);
            objectPrayerTime.setResultPrayerTime24h(prayerTimes24H);
            objectPrayerTime.setPosition(asLocationPosition);
            objectPrayerTime.setNextPrayerType(TypeFasePrayerTime.NONE);
            objectPrayerTime.setNextPrayerDate(null);



            // The next prayer is measured from the current clock, not from the requested date.
            // calendarWork gets +0 days on the first pass and +1 on the second, so it covers today
            // and then tomorrow. After the last prayer of the day, for instance, all of today's
            // times are past, and tomorrow's first entry becomes the next prayer.
            Calendar calendarWork = Calendar.getInstance();
            calendarWork.setTime(new Date());
            int iStart = 0;
            int iEnd = 1;
            int i = iStart;
            while (i<=iEnd&&  objectPrayerTime.getNextPrayerType()== TypeFasePrayerTime.NONE) {
                        calendarWork.add(Calendar.DATE, i);
                        prayerTimes24H = this.GetLstresult_24H(calendarWork, asLocationPosition.getLatitude(), asLocationPosition.getLongitude(), timeZone);
                        int indLstresult = 0;
                        while (indLstresult < prayerTimes24H.size() && objectPrayerTime.getNextPrayerType() == TypeFasePrayerTime.NONE) {
                            // Builds a "dd-MM-yyyy HH:mm:ss" string from the day and the 24-hour
                            // time plus ":00". A time that does not parse in this form is skipped.
                            String stringDate = AsLibGlobal.getDateFormat(calendarWork.getTime(), "dd-MM-yyyy") + " " + prayerTimes24H.get(indLstresult) + ":00";
                            if (AsLibGlobal.isDate(stringDate,"dd-MM-yyyy HH:mm:ss") ){
                                Long SegondRestant = AsLibGlobal.getDifferenceSegonsByDates(new Date(), AsLibGlobal.getDateObject(stringDate, "dd-MM-yyyy HH:mm:ss"));
                                // Only a strictly positive remaining time counts, so a prayer at
                                // the current second is passed over. The first match ends both
                                // loops.
                                if (SegondRestant > 0) {
                                    objectPrayerTime.setNextPrayerType(this.GetTypeFasePrayerTime(indLstresult));
                                    objectPrayerTime.setNextPrayerDate(AsLibGlobal.getDateObject(AsLibGlobal.getDateFormat(calendarWork.getTime(), "dd-MM-yyyy") + " " + prayerTimes24H.get(indLstresult) + ":00", "dd-MM-yyyy HH:mm:ss"));
                                }else{
                                    indLstresult++;
                                }
                            }
                            else{
                                indLstresult++;
                            }
                        }
                i++;

            }


        }
        return objectPrayerTime;
    }
    /*Obtenir le nom de la methode utlisé pour les calcules des prayerTime*/
    public String GetMethodCalculeName(){
        // Any exception, such as a stored method number outside the string array, yields "".
        String result = "";
        try{
            AsPrayTimeSettings asPrayTimeSettings = new AsPrayTimeSettings(this.General_Context);
            result = this.General_Context.getResources().getStringArray(R.array.listArrayLib_calcule_methods)[asPrayTimeSettings.getCalcule_methods()];
        }catch (Exception e){

        }

        return result;
    }
    /*Obtenir le TypeFasePrayerTime en fonction d'un index*/
    public TypeFasePrayerTime GetTypeFasePrayerTime(int itypeFasePrayer_Resource) {
        // Index 0 maps to FAJR and so on up to 5 for ISHA, matching the lists once their fifth
        // entry is removed. Any other index gives NONE.
        TypeFasePrayerTime result = TypeFasePrayerTime.NONE;
        switch (itypeFasePrayer_Resource){
            case 0:
                result= TypeFasePrayerTime.FAJR;
                break;
            case 1:
                result= TypeFasePrayerTime.SUNRISE;
                break;
            case 2:
                result= TypeFasePrayerTime.DHUHR;
                break;
            case 3:
                result= TypeFasePrayerTime.ASR;
                break;
            case 4:
                result= TypeFasePrayerTime.MAGHRIB;
                break;
            case 5:
                result= TypeFasePrayerTime.ISHA;
                break;
         }

        return result;

    }
    /*Obtenir le libellé en fonction de la prayer time selectionné*/
    public String GetLibFasePrayerTime(TypeFasePrayerTime typeFasePrayerTime){
        // NONE, having no case, returns "".
        String result = "";
        switch (typeFasePrayerTime){
            case FAJR:
                result = this.General_Context.getResources().getString(R.string.lib_fajr);
                break;
            case ASR:
                result = this.General_Context.getResources().getString(R.string.lib_asr);
                break;
            case DHUHR:
                result = this.General_Context.getResources().getString(R.string.lib_dhuhr);
                break;
            case SUNRISE:
                result = this.General_Context.getResources().getString(R.string.lib_sunrise);
                break;
            case ISHA:
                result = this.General_Context.getResources().getString(R.string.lib_isha);
                break;
            case MAGHRIB:
                result = this.General_Context.getResources().getString(R.string.lib_maghrib);
                break;
        }
        return result;
    }
    /*Retourne true si la date en question est un jour de ramadan*/
    public boolean isDayRamadan(Date currentDate){
        AsCalendarMuslim asCalendarMuslim = new AsCalendarMuslim(this.General_Context,currentDate);
        Calendar calendarMuslim = asCalendarMuslim.GetDateMuslim();
        // Returns true only when the month field of the converted Muslim date equals 9.
        if (calendarMuslim.get(Calendar.MONTH) == 9){
            return true;
        }else{
            return false;
        }
    }
    //endregion



    //region Private
    /*Recuperer la position des prayer time pour le calcule*/
    private AsLocationPosition  GetLocationPositions(){
        // Takes the favourite when its type is GOD, then the last position when its type is GOD,
        // and otherwise returns null.
        AsLocationPosition result = null;
        AsPrayTimeSettings asPrayTimeSettings = new AsPrayTimeSettings(this.General_Context);
        if (asPrayTimeSettings.getFavoritPosition().getTypePostions()== AsLocationPosition.TypePositions.GOD){
            result =asPrayTimeSettings.getFavoritPosition();
        }else{
            if (asPrayTimeSettings.getLastPosition().getTypePostions()==AsLocationPosition.TypePositions.GOD)
                result =asPrayTimeSettings.getLastPosition();
        }
        return result;
    }
    /*Charger les parametragea pour les prayertime*/
    private void LoadParameterSettings(){
        AsPrayTimeSettings asPrayTimeSettings = new AsPrayTimeSettings(this.General_Context);
        // A new PrayTime each time, so nothing set on the previous instance carries over.
        this.prayTime = new PrayTime();
        //region Initialtion du module
        this.prayTime.setCalcMethod(asPrayTimeSettings.getCalcule_methods());
        this.prayTime.setAsrJuristic(asPrayTimeSettings.getJuristic_methods());
        this.prayTime.setAdjustHighLats(asPrayTimeSettings.getAdjusting_methods_latitudes());
        this.prayTime.setTimeFormat(asPrayTimeSettings.getTime_formats());
        this.prayTime.tune(asPrayTimeSettings.getTuning_offsets());
        //endregion
    }
    /*Obtenir le Timezone*/
    private double GetTimeZone(){
        return this.prayTime.getBaseTimeZone();
    }
    /*Obtenir les prayer time en 24h*/
    private ArrayList<String> GetLstresult_24H(Calendar calendar,double latitude,double longitude,double timezone){
        AsPrayTimeSettings asPrayTimeSettings = new AsPrayTimeSettings(this.General_Context);
        ArrayList<String> prayerTimes24H = new ArrayList<>();
        // Switches to 24-hour output for this call only, then restores the user's format so
        // GetLstResultUser and later calls keep it. The settings are read again just for that
        // format.
        this.prayTime.setTimeFormat(PrayTime.Time24);
        prayerTimes24H = this.prayTime.getPrayerTimes(calendar,latitude,longitude,timezone);
        this.prayTime.setTimeFormat(asPrayTimeSettings.getTime_formats());
        // Drops the fifth entry when at least five exist, leaving one time per phase from FAJR to
        // ISHA.
        if ( prayerTimes24H.size()>=5)
            prayerTimes24H.remove(4);
        return prayerTimes24H;
    }
    /*Obtenir la liste résultat des prayertime*/
    private ArrayList<String>  GetLstResultUser(Calendar calendar,double latitude,double longitude,double timezone){
        ArrayList<String> prayerTimesDefault = new ArrayList<>();
        prayerTimesDefault = this.prayTime.getPrayerTimes(calendar,latitude,longitude,timezone);
        // Trimmed the same way as the 24-hour list, so both lists share indices.
        if ( prayerTimesDefault.size()>=5)
            prayerTimesDefault.remove(4);
        return prayerTimesDefault;
    }
    /*Obtenir la liste du nom des prayers time*/
    private ArrayList<String> GetLstResultPrayerNames(){
        ArrayList<String> prayerNames =this.prayTime.getTimeNames();
        // Trimmed the same way, so each name stays aligned with its time.
        if (prayerNames.size()>=5)
            prayerNames.remove(4);
        return prayerNames;
    }
    //endregion

}
