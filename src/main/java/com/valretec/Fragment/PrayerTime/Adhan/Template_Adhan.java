/*
 * Builds the list of alarm choices offered for one prayer phase, each one an AsPrayerTimeAdhan
 * carrying the phase, an alarm type, a starting status, an icon resource, a localized title, a
 * string code and a final boolean flag. The single method Get first reads the user's custom adhans
 * from AsQuranSettings. It then appends four fixed non-adhan options, then one of two hard-coded
 * template groups chosen by whether the phase is FAJR. The only shared state is the Context given
 * to the constructor, which is used both to open the settings and to resolve every title string.
 * Each call builds a new list, so changing a returned list has no effect on later calls.
 */
package com.valretec.Fragment.PrayerTime.Adhan;

import static com.valretec.Fragment.PrayerTime.Adhan.AsPrayerTimeAdhan.StatusAdhan.STOP;
import static com.valretec.Fragment.PrayerTime.Adhan.AsPrayerTimeAdhan.TypeAlarmAdhan.ADHAN;
import static com.valretec.Fragment.PrayerTime.Adhan.AsPrayerTimeAdhan.TypeAlarmAdhan.ADHAN_CUSTOM;
import static com.valretec.Fragment.PrayerTime.Adhan.AsPrayerTimeAdhan.TypeAlarmAdhan.ADHAN_FAJR;
import static com.valretec.Fragment.PrayerTime.Adhan.AsPrayerTimeAdhan.TypeAlarmAdhan.BEEP;
import static com.valretec.Fragment.PrayerTime.Adhan.AsPrayerTimeAdhan.TypeAlarmAdhan.NOTIFICATION_NOT_SOUND;
import static com.valretec.Fragment.PrayerTime.Adhan.AsPrayerTimeAdhan.TypeAlarmAdhan.VIBRATE;
import static com.valretec.Fragment.PrayerTime.Lib.AsPrayerTime.TypeFasePrayerTime.FAJR;

import android.content.Context;

import com.valretec.Fragment.PrayerTime.Lib.AsPrayerTime;
import com.valretec.Fragment.Quran.Lib.AsQuranSettings;
import com.valretec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no list of its own: every call to Get rebuilds all entries from the settings and the
 * string resources, so nothing produced by an earlier call is reused.
 */
public class Template_Adhan {

    /**
     * Get relies on this being non-null, since every fixed and template entry calls getResources
     * on it to look up its title.
     */
    private Context General_Context = null;

    /**
     * Stores the reference as given and reads nothing yet, so the Context must still be usable
     * whenever Get runs later.
     */
    public Template_Adhan(Context General_Context)
    {
        // This is the only assignment of the field, so all entries built by one instance share the
        // same Context.
        this.General_Context = General_Context;
    }

    /**
     * Returns entries in a fixed order: custom adhans in settings order, then the four fixed
     * options, then the phase-specific templates. With two saved custom adhans, for example, the
     * list has 2 + 4 + 11 = 17 entries for FAJR and 2 + 4 + 32 = 38 for any other phase. Any
     * caller that selects an item by index depends on this order, so inserting an entry shifts
     * every index after it.
     */
    public List<AsPrayerTimeAdhan> Get(AsPrayerTime.TypeFasePrayerTime TYPE_FASE)
    {
        // A new list is made on each call and nothing is cached in a field between calls.
        List<AsPrayerTimeAdhan> Lst_PrayerTimeAdhan = new ArrayList<>();

        // A fresh settings object is created on each call rather than kept in a field alongside
        // the Context.
        AsQuranSettings asQuranSettings = new AsQuranSettings(General_Context);
        // Validation runs before the custom list is read, so the loop below works on the list as
        // it stands after that check. Moving this call below the loop would let the entries built
        // here skip it.
        asQuranSettings.CheckValidationAdhanCustom();

        // The size is read again on each pass. With no custom adhans the loop body never runs, and
        // the list begins directly with the fixed options.
        for (int I=0;I<asQuranSettings.getLstAdhanCustom().size();I++)
        {
            // Every custom entry gets type ADHAN_CUSTOM, status STOP, the same custom icon and a
            // false flag, and only its title and code come from the stored item. Each element is
            // cast to AdhanCustom, so an element of any other type throws ClassCastException here.
            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN_CUSTOM
                    , STOP
                    , R.drawable.icon_adhan_custom
                    , ((AdhanCustom) asQuranSettings.getLstAdhanCustom().get(I)).getTitle()
                    , ((AdhanCustom) asQuranSettings.getLstAdhanCustom().get(I)).getCode()
                    , false));
        }

        // fixed options ---------------------------------
        Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                , TYPE_FASE
                , AsPrayerTimeAdhan.TypeAlarmAdhan.NONE
                , AsPrayerTimeAdhan.StatusAdhan.NONE
                , R.drawable.icon_negation
                , General_Context.getResources().getString(R.string.lib_adhan_nothing)
                ,"SDN"
                , false));

        // The "nothing" entry just above and the silent-notification entry below start with
        // StatusAdhan.NONE. Beep, like vibrate and every custom or template entry, starts with
        // STOP.
        Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                , TYPE_FASE
                , BEEP
                , STOP
                , R.drawable.icon_beep
                , General_Context.getResources().getString(R.string.lib_adhan_beep)
                ,"SDB"
                , false));

        // The four fixed codes SDN, SDB, SDV and SDS differ from each other and from every
        // ADHAN-prefixed template code below, so within the fixed and template entries a code
        // identifies one option.
        Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                , TYPE_FASE
                , VIBRATE
                , STOP
                , R.drawable.icon_vibrate
                , General_Context.getResources().getString(R.string.lib_adhan_vibrate)
                ,"SDV"
                , false));

        // This is the last entry added for every phase before the branch, and the only one pairing
        // type NOTIFICATION_NOT_SOUND with StatusAdhan.NONE. Titles here and below are resolved
        // through the Context on each call, so they follow the resources' current configuration at
        // that moment.
        Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                , TYPE_FASE
                , NOTIFICATION_NOT_SOUND
                , AsPrayerTimeAdhan.StatusAdhan.NONE
                , R.drawable.icon_notification_not_sound
                , General_Context.getResources().getString(R.string.lib_adhan_notification_not_sound)
                ,"SDS"
                , false));

        // fajr -----------------------------------------
        if(TYPE_FASE == FAJR) {

            // Reached only when the phase is FAJR. The comparison uses enum identity, so a null
            // phase falls to the else branch instead of throwing. This group uses type ADHAN_FAJR
            // and codes prefixed ADHANFAJR_, and has 11 entries: seven with icon_mosque, then four
            // with icon_adhan.
            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN_FAJR
                    , STOP
                    , R.drawable.icon_mosque
                    , General_Context.getResources().getString(R.string.lib_adhan_template_af_m_mec)
                    , "ADHANFAJR_M_MEC"
                    , false));

            // Same type, status, icon and flag as the entry before it; only the title resource and
            // code change, as in the rest of the mosque-icon part of this group.
            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN_FAJR
                    , STOP
                    , R.drawable.icon_mosque
                    , General_Context.getResources().getString(R.string.lib_adhan_template_af_m_aaa)
                    , "ADHANFAJR_M_AAA"
                    , false));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN_FAJR
                    , STOP
                    , R.drawable.icon_mosque
                    , General_Context.getResources().getString(R.string.lib_adhan_template_af_m_jsl)
                    , "ADHANFAJR_M_JSL"
                    , false));

            // KWT1 and KWT2 are separate codes, each with its own title string, so they appear as
            // two distinct choices.
            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN_FAJR
                    , STOP
                    , R.drawable.icon_mosque
                    , General_Context.getResources().getString(R.string.lib_adhan_template_af_m_kwt1)
                    , "ADHANFAJR_M_KWT1"
                    , false));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN_FAJR
                    , STOP
                    , R.drawable.icon_mosque
                    , General_Context.getResources().getString(R.string.lib_adhan_template_af_m_kwt2)
                    , "ADHANFAJR_M_KWT2"
                    , false));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN_FAJR
                    , STOP
                    , R.drawable.icon_mosque
                    , General_Context.getResources().getString(R.string.lib_adhan_template_af_m_cai)
                    , "ADHANFAJR_M_CAI"
                    , false));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN_FAJR
                    , STOP
                    , R.drawable.icon_mosque
                    , General_Context.getResources().getString(R.string.lib_adhan_template_af_m_mla)
                    , "ADHANFAJR_M_MLA"
                    , false));

            // From here the FAJR entries switch to icon_adhan. Within this group, the _M_ part of
            // a code goes with icon_mosque and the _P_ part with icon_adhan.
            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN_FAJR
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_af_p_mrd1)
                    , "ADHANFAJR_P_MRD1"
                    , false));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN_FAJR
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_af_p_mrd2)
                    , "ADHANFAJR_P_MRD2"
                    , false));

            // IJAR and the following YAA are the only entries in the FAJR group that pass true as
            // the final argument. The nine before them pass false.
            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN_FAJR
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_af_p_ijar)
                    , "ADHANFAJR_P_IJAR"
                    , true));

            // This is the last FAJR entry. The method then returns without adding any general
            // ADHAN templates, so FAJR and other phases never share a template code.
            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN_FAJR
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_af_p_yaa)
                    , "ADHANFAJR_P_YAA"
                    , true));

        }else{

            // Any phase other than FAJR, including null, gets this group of 32 entries with type
            // ADHAN and codes prefixed ADHAN_: six with icon_mosque, then 26 with icon_adhan.
            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_mosque
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_m_mec)
                    , "ADHAN_M_MEC"
                    , false));

            // Like the FAJR group, the mosque-icon entries here all use the _M_ code part and pass
            // false as the final argument.
            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_mosque
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_m_mda)
                    , "ADHAN_M_MDA"
                    , false));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_mosque
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_m_jsl1)
                    , "ADHAN_M_JSL1"
                    , false));

            // JSL1 and JSL2 are separate codes with separate title strings, in the same way as
            // KWT1 and KWT2 in the FAJR group.
            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_mosque
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_m_jsl2)
                    , "ADHAN_M_JSL2"
                    , false));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_mosque
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_m_rji)
                    , "ADHAN_M_RJI"
                    , false));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_mosque
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_m_geo)
                    , "ADHAN_M_GEO"
                    , false));


            // This is the first icon_adhan entry of the general group. It and the next six, up to
            // ADHAN_P_ARM, still pass false as the final argument.
            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_mrd1)
                    , "ADHAN_P_MRD1"
                    , false));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_mrd2)
                    , "ADHAN_P_MRD2"
                    , false));

            // NAQ here and NAQA further down are different codes with different title resources,
            // so both are offered.
            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_naq)
                    , "ADHAN_P_NAQ"
                    , false));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_shi)
                    , "ADHAN_P_SHI"
                    , false));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_abb)
                    , "ADHAN_P_ABB"
                    , false));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_araa)
                    , "ADHAN_P_ARAA"
                    , false));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_arm)
                    , "ADHAN_P_ARM"
                    , false));

            // From ADHAN_P_AAM to the end of the group, all 19 entries pass true as the final
            // argument, against false for the 13 entries before it.
            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_aam)
                    , "ADHAN_P_AAM"
                    , true));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_aas)
                    , "ADHAN_P_AAS"
                    , true));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_aek)
                    , "ADHAN_P_AEK"
                    , true));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_abam)
                    , "ADHAN_P_ABAM"
                    , true));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_bj)
                    , "ADHAN_P_BJ"
                    , true));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_had)
                    , "ADHAN_P_HAD"
                    , true));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_ham)
                    , "ADHAN_P_HAM"
                    , true));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_hado)
                    , "ADHAN_P_HADO"
                    , true));

            // This shares the IJAR suffix with a FAJR entry, but the ADHAN_ prefix keeps the two
            // codes different, and each uses its own title resource.
            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_ijar)
                    , "ADHAN_P_IJAR"
                    , true));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_kmam)
                    , "ADHAN_P_KMAM"
                    , true));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_maz)
                    , "ADHAN_P_MAZ"
                    , true));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_mad)
                    , "ADHAN_P_MAD"
                    , true));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_mne)
                    , "ADHAN_P_MNE"
                    , true));

            // NAQA is listed apart from the earlier NAQ; both codes stay in the same list, so
            // anything matching on codes must compare them whole, not by prefix.
            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_naqa)
                    , "ADHAN_P_NAQA"
                    , true));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_ridaj)
                    , "ADHAN_P_RIDAJ"
                    , true));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_sas)
                    , "ADHAN_P_SAS"
                    , true));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_taq)
                    , "ADHAN_P_TAQ"
                    , true));

            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_tai)
                    , "ADHAN_P_TAI"
                    , true));

            // This is the last general entry. A new template needs a block like this plus a
            // matching string resource; appending it here leaves the positions of all earlier
            // entries unchanged.
            Lst_PrayerTimeAdhan.add(new AsPrayerTimeAdhan(General_Context
                    , TYPE_FASE
                    , ADHAN
                    , STOP
                    , R.drawable.icon_adhan
                    , General_Context.getResources().getString(R.string.lib_adhan_template_ad_p_wha)
                    , "ADHAN_P_WHA"
                    , true));
        }

        // The list is returned as a mutable ArrayList. It is never empty, since the four fixed
        // options are added on every path before this point.
        return Lst_PrayerTimeAdhan;
    }
}
