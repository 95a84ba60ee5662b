/*
 * Wraps one Hijri date and its matching Gregorian date, shifted against each other by a user-set
 * day calibration, and renders the Hijri day, month and year as localized strings. Each
 * constructor fixes one side and derives the other. From a Hijri date, the Gregorian side is
 * converted and then moved back by the offset. From a Gregorian date, the Hijri side is converted
 * and then moved forward by it. The offset is read afresh from AsPrayTimeSettings on each use: the
 * real calibration when auto calibration is active, the manual one otherwise. Month names and
 * special-day labels come from Android string resources, keyed by Hijri month and day.
 */
package com.valretec.Fragment.Calendar.Lib;

import android.content.Context;

import com.valretec.Fragment.PrayerTime.Lib.AsPrayTimeSettings;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

import java.util.Calendar;
import java.util.Date;

public class AsCalendarMuslim
{

    /**
     * Held as a plain java.util.Calendar despite its name; its weekday feeds
     * GetDateMuslimToString2, and GetDateGregorian returns its time.
     */
    private Calendar GregorianCalendar;
    /**
     * The field shares its type's name: Java reads HijraCalendar.get(...) as the field and new
     * HijraCalendar(...) as the type, so renaming either must keep the two apart.
     */
    private HijraCalendar HijraCalendar;
    /**
     * Every settings read and resource lookup needs this, so it must be set before the Update
     * methods run, as both constructors do.
     */
    private Context Global_context;


    //--------------------------
    public AsCalendarMuslim(Context context,HijraCalendar HijraCalendar_select)
    {
        Global_context=context;
        this.HijraCalendar = HijraCalendar_select;
        // The Gregorian side starts as the plain conversion and is then moved back by the
        // calibration, so with an offset of 1 it ends one day before the unshifted conversion.
        this.GregorianCalendar = HijraCalendar_select.toGregorianCalendar();
        UpdateCalendarGregorian();
    }
    //--------------------------
    public AsCalendarMuslim(Context context,Date date_select)
    {
        Global_context=context;
        // The Hijri side is converted from the raw date and shifted forward by the offset in
        // UpdateCalendarHijri, while the Gregorian side keeps the given date unchanged.
        this.HijraCalendar =GetObjectHijraCalendar(date_select);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date_select);
        this.GregorianCalendar =calendar;
        UpdateCalendarHijri();
    }
    //--------------------------
    private void UpdateCalendarHijri()
    {
        AsPrayTimeSettings settings = new AsPrayTimeSettings(Global_context);
        // Auto calibration selects the real offset, otherwise the manual one;
        // UpdateCalendarGregorian and GetDateMuslimSpecific repeat this choice, and all three must
        // stay in step.
        if(settings.isActivation_auto_calendar_day_calibration())
        {
            HijraCalendar.add( Calendar.DAY_OF_MONTH, settings.getCalendar_day_calibration_real());
        }
        else
        {
            HijraCalendar.add( Calendar.DAY_OF_MONTH, settings.getCalendar_day_calibration());

        }
    }
    //--------------------------
    private void UpdateCalendarGregorian()
    {

        AsPrayTimeSettings settings =new AsPrayTimeSettings(Global_context);
        if(settings.isActivation_auto_calendar_day_calibration())
        {
            // The offset is subtracted, mirroring UpdateCalendarHijri, so an offset of 2 moves the
            // Gregorian date two days earlier and an offset of -1 moves it one day later.
            GregorianCalendar.add(Calendar.DAY_OF_MONTH, settings.getCalendar_day_calibration_real() * -1);
        }
        else
        {
            GregorianCalendar.add(Calendar.DAY_OF_MONTH, settings.getCalendar_day_calibration() * -1);
        }
    }
    //--------------------------
    public HijraCalendar GetDateMuslim()
    {
        return HijraCalendar;
    }
    //--------------------------
    public int GetYearMuslim()
    {
        // Builds day 1 of the current Hijri month and reads its year, which comes from the same
        // year value passed into the constructor.
        HijraCalendar First_dayMonth = new HijraCalendar(HijraCalendar.get(Calendar.YEAR), HijraCalendar.get(Calendar.MONTH), 1);
        return First_dayMonth.get(Calendar.YEAR);
    }
    //--------------------------
    public String GetMonthMuslim()
    {
        return MonthMulsim(HijraCalendar);
    }
    //--------------------------
    public String GetMonthMuslimSpecific(HijraCalendar HijraCalendar_select)
    {
        return MonthMulsim(HijraCalendar_select);
    }
    //--------------------------
    public String GetDateMuslimToString()
    {
        // Joins the day, the localized month name and the year with spaces; a month with no
        // resource gives an empty name and leaves two spaces in the middle.
        return  HijraCalendar.get(Calendar.DAY_OF_MONTH)  + " " + GetMonthMuslim() + " " + HijraCalendar.get(Calendar.YEAR);
    }
    //--------------------------
    public String GetDateMuslimToString2()
    {
        // The weekday name comes from the Gregorian field through the EEEE pattern, so with the
        // Hijri-based constructor it is the weekday of the shifted Gregorian date.
        return AsLibGlobal.getDateFormat(GregorianCalendar.getTime(), "EEEE")  + ", " + HijraCalendar.get(Calendar.DAY_OF_MONTH)  + " " + GetMonthMuslim() + " " + HijraCalendar.get(Calendar.YEAR);
    }
    //--------------------------
    public String GetDateMuslimSpecific(Date date_select)
    {
        // Builds a separate Hijri date and applies the same calibration as UpdateCalendarHijri,
        // leaving this object's fields untouched.
        HijraCalendar HijraCalendar_select=GetObjectHijraCalendar(date_select);
        AsPrayTimeSettings settings = new AsPrayTimeSettings(Global_context);
        if(settings.isActivation_auto_calendar_day_calibration())
        {
            HijraCalendar_select.add(Calendar.DAY_OF_MONTH, settings.getCalendar_day_calibration_real());
        }
        else
        {
            HijraCalendar_select.add(Calendar.DAY_OF_MONTH, settings.getCalendar_day_calibration());
        }
        //--------------
        return  HijraCalendar_select.get(Calendar.DAY_OF_MONTH)  + " " + GetMonthMuslimSpecific(HijraCalendar_select) + " " + HijraCalendar_select.get(Calendar.YEAR);
    }
    //--------------------------
    public  Date GetFirstDayMonthGregorian()
    {
        // Converts day 1 of the held Hijri month to Gregorian with no calibration shift, unlike
        // the Hijri-based constructor.
        HijraCalendar First_dayMonth = new HijraCalendar( HijraCalendar.get(Calendar.YEAR),HijraCalendar.get(Calendar.MONTH),1);
        Calendar GregorianCal=First_dayMonth.toGregorianCalendar();
        return  GregorianCal.getTime();
    }
    //--------------------------
    public  Date GetLastDayMonthGregorian()
    {
        // The last day is the month length that HijraCalendar reports through getActualMaximum for
        // the held date.
        HijraCalendar Last_dayMonth = new HijraCalendar( HijraCalendar.get(Calendar.YEAR),HijraCalendar.get(Calendar.MONTH),HijraCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        Calendar GregorianCal=Last_dayMonth.toGregorianCalendar();
        return  GregorianCal.getTime();
    }
    //--------------------------
    public  Date GetFirstDayMonthMuslim()
    {
        HijraCalendar First_dayMonth = new HijraCalendar( HijraCalendar.get(Calendar.YEAR),HijraCalendar.get(Calendar.MONTH),1);
        // Returns the Hijri object's own getTime rather than going through toGregorianCalendar, as
        // the Gregorian variants do.
        return  First_dayMonth.getTime();
    }
    //--------------------------
    public  Date GetLastDayMonthMuslim()
    {
        HijraCalendar Last_dayMonth = new HijraCalendar( HijraCalendar.get(Calendar.YEAR),HijraCalendar.get(Calendar.MONTH),HijraCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return  Last_dayMonth.getTime();
    }
    //--------------------------
    public Date GetDateGregorian()
    {
        return GregorianCalendar.getTime();
    }
    //--------------------------
    public boolean isDayRamadan(Date date)
    {
        // The calibration is added as for the displayed dates.
        HijraCalendar Hc=new AsCalendarMuslim(Global_context,date).GetDateMuslim();
        // Hijri.RAMADAN is 9, so this check relies on HijraCalendar reporting months 1 to 12.
        if(Hc.get(Calendar.MONTH)==Hijri.RAMADAN)
        {
            return true;
        }
        return false;

    }
    //--------------------------
    public String GetLibDateSpecialMuslim()
    {
        String str="";
        // Any exception from the lookups is swallowed, so the result is an empty string rather
        // than a throw; isDaySpecialMuslim depends on that empty string.
        try
        {
            // Only the listed month and day pairs yield a label; every other day, including every
            // month without a case, keeps the empty string.
            switch(HijraCalendar.get(Calendar.MONTH))
            {
                case Hijri.MUHARRAM:
                    if(HijraCalendar.get(Calendar.DAY_OF_MONTH)==1)
                    {
                        str=Global_context.getResources().getString(R.string.lib_day_special_muslim_01_01);
                    }
                    else if(HijraCalendar.get(Calendar.DAY_OF_MONTH)==10) //أشورا
                    {
                        str=Global_context.getResources().getString(R.string.lib_day_special_muslim_09_01);
                    }
                    break;
                case Hijri.RABI_I:
                    if(HijraCalendar.get(Calendar.DAY_OF_MONTH)==12) // عيد المولد النبوي الشريف على المشهور ، وقيل: 17 .
                    {
                        str=Global_context.getResources().getString(R.string.lib_day_special_muslim_12_03);
                    }
                    break;
                case Hijri.RAJAB:
                    if(HijraCalendar.get(Calendar.DAY_OF_MONTH)==27) // فعل معجزة الاسراء والمعراج لنبينا محمد صلى الله عليه وسلم
                    {
                        str=Global_context.getResources().getString(R.string.lib_day_special_muslim_27_07);
                    }
                    break;
                case Hijri.SHAABAN:
                    if(HijraCalendar.get(Calendar.DAY_OF_MONTH)==15) //النصف من شعبان
                    {
                        str=Global_context.getResources().getString(R.string.lib_day_special_muslim_15_08);
                    }
                    break;
                case Hijri.RAMADAN:
                    if(HijraCalendar.get(Calendar.DAY_OF_MONTH)==27) //ليلة القدر
                    {
                        str=Global_context.getResources().getString(R.string.lib_day_special_muslim_27_09);
                    }
                    else if(HijraCalendar.get(Calendar.DAY_OF_MONTH)==1) //أول رمضان
                    {
                        str=Global_context.getResources().getString(R.string.lib_day_special_muslim_01_09);
                    }
                    break;
                case Hijri.SHAWWAL:
                    if(HijraCalendar.get(Calendar.DAY_OF_MONTH)==1) //عيد الفطر
                    {
                        str=Global_context.getResources().getString(R.string.lib_day_special_muslim_01_10);
                    }
                    break;
                case Hijri.DHU_AL_HIJJAH:
                    if(HijraCalendar.get(Calendar.DAY_OF_MONTH)==9) // يوم عرفة
                    {
                        str=Global_context.getResources().getString(R.string.lib_day_special_muslim_09_12);
                    }
                    else if(HijraCalendar.get(Calendar.DAY_OF_MONTH)==10) // عيد الاضحى
                    {
                        str=Global_context.getResources().getString(R.string.lib_day_special_muslim_10_12);
                    }
                    break;
            }
        }
        catch(Exception ex)
        {}
        return str;
    }
    //--------------------------
    public boolean isDaySpecialMuslim()
    {
        // True only when GetLibDateSpecialMuslim found a label, so a swallowed exception also
        // reads as not special.
        return !GetLibDateSpecialMuslim().equals("");
    }
    //--------------------------
    private String MonthMulsim(HijraCalendar HijraCalendar_select)
    {
        String str="";
        // A month outside 1 to 12 matches no case and gives an empty string rather than an error.
        switch(HijraCalendar_select.get(Calendar.MONTH))
        {
            case Hijri.MUHARRAM:
                str=Global_context.getResources().getString(R.string.lib_month_muslim_muharram);
                break;
            case Hijri.SAFAR:
                str=Global_context.getResources().getString(R.string.lib_month_muslim_safar);
                break;
            case Hijri.RABI_I:
                str=Global_context.getResources().getString(R.string.lib_month_muslim_rabialawwal);
                break;
            case Hijri.RABI_II:
                str=Global_context.getResources().getString(R.string.lib_month_muslim_rabialakhar);
                break;
            case Hijri.JUMADA_I:
                str=Global_context.getResources().getString(R.string.lib_month_muslim_jumadaalawwal);
                break;
            case Hijri.JUMADA_II:
                str=Global_context.getResources().getString(R.string.lib_month_muslim_jumadaalakhirah);
                break;
            case Hijri.RAJAB:
                str=Global_context.getResources().getString(R.string.lib_month_muslim_rajab);
                break;
            case Hijri.SHAABAN:
                str=Global_context.getResources().getString(R.string.lib_month_muslim_shaban);
                break;
            case Hijri.RAMADAN:
                str=Global_context.getResources().getString(R.string.lib_month_muslim_ramadan);
                break;
            case Hijri.SHAWWAL:
                str=Global_context.getResources().getString(R.string.lib_month_muslim_shawwal);
                break;
            case Hijri.DHU_AL_QIDAH:
                str=Global_context.getResources().getString(R.string.lib_month_muslim_dhulqadah);
                break;
            case Hijri.DHU_AL_HIJJAH:
                str=Global_context.getResources().getString(R.string.lib_month_muslim_dhulhijjah);
                break;
        }
        return str;
    }
    //--------------------------
    private HijraCalendar GetObjectHijraCalendar(Date date_input)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(date_input);
        // Converts the Gregorian calendar with no calibration; callers add the offset themselves.
        HijraCalendar hc = new HijraCalendar(c);
        hc.add(Calendar.DAY_OF_MONTH, 0);
        //------
        return hc;
    }
    //--------------------------
    public enum Month
    {
        /**
         * Ordinals run 0 to 11 while the Hijri constants run 1 to 12, so an ordinal plus one
         * equals the matching Hijri month value.
         */
        Muharram, Safar, RabiAlAwwal, RabiAlAkhar, JumadaAlAwwal, JumadaAlAkhirah, Rajab,
        Shaban, Ramadan, Shawwal, DhulQadah, DhulHijjah
    }

}
