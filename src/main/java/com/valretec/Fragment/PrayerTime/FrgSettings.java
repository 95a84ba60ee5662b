/*
 * Builds the prayer-time settings screen from an XML preference resource and keeps it in step with
 * an AsPrayTimeSettings instance. LoadListPreference matches each top-level preference by key,
 * fills its summary from the stored value and attaches a listener that writes changes back through
 * the setters. The tuning-offsets entry opens a dialog whose arrow images step each per-prayer
 * offset. On pause the settings object is saved, and on stop ServiceControl is started. Closing
 * the dialog and toggling automatic day calibration both re-run LoadListPreference so summaries
 * and enabled states reflect the new values.
 */
package com.valretec.Fragment.PrayerTime;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretec.Fragment.PrayerTime.Lib.AsPrayTimeSettings;
import com.valretec.Fragment.PrayerTime.ServiceAlarm.ServiceControl;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

/**
 * Settings activity built on the framework PreferenceActivity API; every value shown is read from,
 * and every change written to, the single asPrayTimeSettings instance created in onCreate.
 */
public class FrgSettings extends PreferenceActivity {

    /**
     * Source and sink for every preference on this screen; created in onCreate before
     * LoadListPreference first reads it, so it is non-null whenever a listener runs.
     */
    private AsPrayTimeSettings asPrayTimeSettings;
    /**
     * Holds the tuning-offsets dialog between clicks so ShowDialogSettings_tuning_offsets can tell
     * whether one is already showing; stays null until the first click.
     */
    private Dialog dialog_Settings_tuning_offsets = null;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference screen must be inflated before LoadListPreference runs, because
        // getPreferenceScreen returns null until a hierarchy has been set.
        addPreferencesFromResource(R.xml.prayertime_settings);
        // Created before LoadListPreference, which reads every value from it to fill summaries and
        // defaults.
        asPrayTimeSettings = new AsPrayTimeSettings(FrgSettings.this);
        LoadListPreference();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listeners only call setters on asPrayTimeSettings; this is the only Save call in the
        // class, so values changed on screen are written out each time the activity pauses.
        asPrayTimeSettings.Save();
    }

    @Override
    protected void onStop() {
        try {
            // In the Activity lifecycle onPause always runs before onStop, so Save has already
            // been called when ServiceControl is started. Any exception from startService is
            // swallowed so onStop still reaches super.onStop.
            startService(new Intent(FrgSettings.this, ServiceControl.class));
        } catch (Exception ignored) {

        }
        super.onStop();
    }

    private void LoadListPreference() {
        // Only the direct children of the root screen are visited; a preference nested inside a
        // category or sub-screen would not match any case below. The method can be called again at
        // any time, since each pass simply overwrites summaries, defaults and listeners.
        PreferenceScreen prefset = getPreferenceScreen();
        int count = prefset.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference perf = prefset.getPreference(i);
            // Final copy of the loop variable so the anonymous listeners can capture it; it refers
            // to the same object as the listener's preference argument.
            final Preference finalPerf = perf;
            switch (perf.getKey()) {
                case "settings_calcule_method":
                    // The stored integer is used both as the default value string and as the index
                    // into the label array, so entry values in the XML list must be "0" to "n-1"
                    // in array order. For example, a stored method of 2 gives default "2" and the
                    // summary shows element 2 of listArrayLib_calcule_methods.
                    perf.setDefaultValue(String.valueOf(asPrayTimeSettings.getCalcule_methods()));
                    perf.setSummary(getResources().getStringArray(R.array.listArrayLib_calcule_methods)[asPrayTimeSettings.getCalcule_methods()]);
                    perf.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // newValue is the selected entry value as a string; it must parse as a
                            // decimal index inside the array bounds, otherwise parseInt or the
                            // array lookup throws.
                            int indexNumberMethod = Integer.parseInt(newValue.toString());
                            finalPerf.setSummary(getResources().getStringArray(R.array.listArrayLib_calcule_methods)[indexNumberMethod]);
                            asPrayTimeSettings.setCalcule_methods(indexNumberMethod);
                            // Returning true accepts the change so the framework stores the new
                            // value for this key.
                            return true;
                        }
                    });
                    break;
                case "settings_juristic_methods":
                    // Same pattern as the calculation method: the stored index selects the summary
                    // label from listArrayLib_juristic_methods.
                    perf.setDefaultValue(String.valueOf(asPrayTimeSettings.getJuristic_methods()));
                    perf.setSummary(getResources().getStringArray(R.array.listArrayLib_juristic_methods)[asPrayTimeSettings.getJuristic_methods()]);
                    perf.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            int indexNumberMethod = Integer.parseInt(newValue.toString());
                            finalPerf.setSummary(getResources().getStringArray(R.array.listArrayLib_juristic_methods)[indexNumberMethod]);
                            asPrayTimeSettings.setJuristic_methods(indexNumberMethod);
                            return true;
                        }
                    });
                    break;
                case "settings_adjusting_methods_latitudes":
                    // Same index-to-label pattern, using listArrayLib_adjusting_methods_latitudes.
                    perf.setDefaultValue(String.valueOf(asPrayTimeSettings.getAdjusting_methods_latitudes()));
                    perf.setSummary(getResources().getStringArray(R.array.listArrayLib_adjusting_methods_latitudes)[asPrayTimeSettings.getAdjusting_methods_latitudes()]);
                    perf.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            int indexNumberMethod = Integer.parseInt(newValue.toString());
                            finalPerf.setSummary(getResources().getStringArray(R.array.listArrayLib_adjusting_methods_latitudes)[indexNumberMethod]);
                            asPrayTimeSettings.setAdjusting_methods_latitudes(indexNumberMethod);
                            return true;
                        }
                    });
                    break;
                case "settings_time_formats":
                    // Same index-to-label pattern, using listArrayLib_time_formats.
                    perf.setDefaultValue(String.valueOf(asPrayTimeSettings.getTime_formats()));
                    perf.setSummary(getResources().getStringArray(R.array.listArrayLib_time_formats)[asPrayTimeSettings.getTime_formats()]);
                    perf.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            int indexNumberMethod = Integer.parseInt(newValue.toString());
                            finalPerf.setSummary(getResources().getStringArray(R.array.listArrayLib_time_formats)[indexNumberMethod]);
                            asPrayTimeSettings.setTime_formats(indexNumberMethod);
                            return true;
                        }
                    });
                    break;
                case "settings_first_day_week":
                    // Same index-to-label pattern, using listArrayLib_first_day_week.
                    perf.setDefaultValue(String.valueOf(asPrayTimeSettings.getFirst_day_week()));
                    perf.setSummary(getResources().getStringArray(R.array.listArrayLib_first_day_week)[asPrayTimeSettings.getFirst_day_week()]);
                    perf.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            int indexNumberMethod = Integer.parseInt(newValue.toString());
                            finalPerf.setSummary(getResources().getStringArray(R.array.listArrayLib_first_day_week)[indexNumberMethod]);
                            asPrayTimeSettings.setFirst_day_week(indexNumberMethod);
                            return true;
                        }
                    });
                    break;
                case "settings_tuning_offsets":
                    // The summary is a text rendering of all the offsets; it is only refreshed
                    // when LoadListPreference runs again, which the dialog's close button
                    // triggers.
                    perf.setSummary(asPrayTimeSettings.GetString_Tuning_offsets());
                    perf.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            ShowDialogSettings_tuning_offsets(FrgSettings.this);
                            // Returning false leaves the click unconsumed, so the framework still
                            // performs its own default handling for this preference after the
                            // dialog is opened.
                            return false;
                        }
                    });
                    break;
                case "settings_activation_calendar_day_calibration":
                    // The default mirrors the stored flag, so a stored true yields a checked
                    // default and a stored false an unchecked one.
                    if (asPrayTimeSettings.isActivation_auto_calendar_day_calibration()) {
                        perf.setDefaultValue(true);
                    } else {
                        perf.setDefaultValue(false);
                    }
                    perf.setSummary("");
                    perf.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            boolean isChecked = Boolean.valueOf(newValue.toString());
                            asPrayTimeSettings.setActivation_auto_calendar_day_calibration(isChecked);
                            // Re-running the whole load makes the day-calibration case below
                            // re-read the activation flag and enable or disable that entry to
                            // match the value just set.
                            LoadListPreference();// reload page setting
                            return true;
                        }
                    });
                    break;
                case "settings_calendar_day_calibration":
                    // A stored value that passes isNumeric is shown as-is; otherwise the entry
                    // falls back to default "0" and summary "0".
                    if (AsLibGlobal.isNumeric(String.valueOf(asPrayTimeSettings.getCalendar_day_calibration()))) {
                        perf.setDefaultValue(asPrayTimeSettings.getCalendar_day_calibration());
                        perf.setSummary(String.valueOf(asPrayTimeSettings.getCalendar_day_calibration()));
                    } else {
                        perf.setDefaultValue(String.valueOf(0));
                        perf.setSummary("0");
                    }

                    // Manual calibration is editable only while automatic calibration is off;
                    // LoadListPreference re-runs after each toggle to update this.
                    if (asPrayTimeSettings.isActivation_auto_calendar_day_calibration()) {
                        perf.setEnabled(false);
                    } else {
                        perf.setEnabled(true);
                    }
                    perf.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            int valueDayCalibration = 0;
                            // Numeric input is parsed and shown, for example "3" gives 3 and
                            // summary "3"; any non-numeric text such as "abc" leaves the value at
                            // 0, and 0 is what gets stored.
                            if (AsLibGlobal.isNumeric(newValue.toString())) {
                                valueDayCalibration = Integer.parseInt(newValue.toString());
                                preference.setSummary(String.valueOf(valueDayCalibration));
                            } else {
                                preference.setSummary(String.valueOf(valueDayCalibration));//calibration Default
                                valueDayCalibration = 0;
                            }
                            asPrayTimeSettings.setCalendar_day_calibration(valueDayCalibration);
                            return true;
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Opens the tuning-offsets dialog, sized to 95% of the screen in each direction and wired so
     * each prayer row's arrows step its offset. A dialog is only built when none exists or the
     * last one is no longer showing, so repeated clicks never stack dialogs. Any exception during
     * setup is printed and swallowed, leaving the settings screen usable.
     */
    public void ShowDialogSettings_tuning_offsets(Context context) {
        try {
            final Context CTX = context;
            // True on the first call (field still null) or after the previous dialog was
            // dismissed; false while a dialog is on screen, in which case nothing happens.
            boolean isDisable = (dialog_Settings_tuning_offsets == null || !dialog_Settings_tuning_offsets.isShowing());
            if (isDisable) {
                dialog_Settings_tuning_offsets = new Dialog(CTX);
                dialog_Settings_tuning_offsets.setTitle(getResources().getString(R.string.lib_tuning_offsets));
                // A transparent window background lets the layout's own background define the
                // visible shape of the dialog.
                dialog_Settings_tuning_offsets.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog_Settings_tuning_offsets.setContentView(R.layout.dialog_settings_tuningoffsets);

                //Get Screen Propertie
                final int widthScreen = CTX.getResources().getDisplayMetrics().widthPixels;
                // The cast truncates, for example a 1080-pixel-wide screen gives (int) 1026.0 =
                // 1026 pixels.
                final int dialogWidth = (int) (widthScreen * 0.95);
                final int heightScreen = CTX.getResources().getDisplayMetrics().heightPixels;
                final int dialogHeight = (int) (heightScreen * 0.95);
                //Set Size dialog
                dialog_Settings_tuning_offsets.getWindow().setLayout(dialogWidth, dialogHeight);
                // Back and outside touches do not close the dialog, so the close image is the only
                // exit and the preference summaries are always reloaded afterwards.
                dialog_Settings_tuning_offsets.setCancelable(false);

                //Fajr
                ImageView Img_Fajr_left = (ImageView) dialog_Settings_tuning_offsets.findViewById(R.id.dialogsettingstuningoffsets_fajr_imgleft);
                ImageView Img_Fajr_right = (ImageView) dialog_Settings_tuning_offsets.findViewById(R.id.dialogsettingstuningoffsets_fajr_imgright);
                TextView TxtFajr = (TextView) dialog_Settings_tuning_offsets.findViewById(R.id.dialogsettingstuningoffsets_fajr_txt);
                // Each row passes the slot in the offsets array it edits; Fajr edits slot 0.
                SetActionSettingsTuningOffsets(Img_Fajr_left, TxtFajr, Img_Fajr_right, 0);
                //Sunrise
                ImageView Img_Sunrise_left = (ImageView) dialog_Settings_tuning_offsets.findViewById(R.id.dialogsettingstuningoffsets_sunrise_imgleft);
                ImageView Img_Sunrise_right = (ImageView) dialog_Settings_tuning_offsets.findViewById(R.id.dialogsettingstuningoffsets_sunrise_imgright);
                TextView TxtSunrise = (TextView) dialog_Settings_tuning_offsets.findViewById(R.id.dialogsettingstuningoffsets_sunrise_txt);
                SetActionSettingsTuningOffsets(Img_Sunrise_left, TxtSunrise, Img_Sunrise_right, 1);
                //Dhuhr
                ImageView Img_Dhuhr_left = (ImageView) dialog_Settings_tuning_offsets.findViewById(R.id.dialogsettingstuningoffsets_dhuhr_imgleft);
                ImageView Img_Dhuhr_right = (ImageView) dialog_Settings_tuning_offsets.findViewById(R.id.dialogsettingstuningoffsets_dhuhr_imgright);
                TextView TxtDhuhr = (TextView) dialog_Settings_tuning_offsets.findViewById(R.id.dialogsettingstuningoffsets_dhuhr_txt);
                SetActionSettingsTuningOffsets(Img_Dhuhr_left, TxtDhuhr, Img_Dhuhr_right, 2);
                //Asr
                ImageView Img_Asr_left = (ImageView) dialog_Settings_tuning_offsets.findViewById(R.id.dialogsettingstuningoffsets_asr_imgleft);
                ImageView Img_Asr_right = (ImageView) dialog_Settings_tuning_offsets.findViewById(R.id.dialogsettingstuningoffsets_asr_imgright);
                TextView TxtAsr = (TextView) dialog_Settings_tuning_offsets.findViewById(R.id.dialogsettingstuningoffsets_asr_txt);
                SetActionSettingsTuningOffsets(Img_Asr_left, TxtAsr, Img_Asr_right, 3);
                //Maghrib
                ImageView Img_Maghrib_left = (ImageView) dialog_Settings_tuning_offsets.findViewById(R.id.dialogsettingstuningoffsets_maghrib_imgleft);
                ImageView Img_Maghrib_right = (ImageView) dialog_Settings_tuning_offsets.findViewById(R.id.dialogsettingstuningoffsets_maghrib_imgright);
                TextView TxtMaghrib = (TextView) dialog_Settings_tuning_offsets.findViewById(R.id.dialogsettingstuningoffsets_maghrib_txt);
                // Maghrib edits offset slot 5 and Isha below edits slot 6.
                SetActionSettingsTuningOffsets(Img_Maghrib_left, TxtMaghrib, Img_Maghrib_right, 5);
                //Isha
                ImageView Img_Isha_left = (ImageView) dialog_Settings_tuning_offsets.findViewById(R.id.dialogsettingstuningoffsets_isha_imgleft);
                ImageView Img_Isha_right = (ImageView) dialog_Settings_tuning_offsets.findViewById(R.id.dialogsettingstuningoffsets_isha_imgright);
                TextView TxtIsha = (TextView) dialog_Settings_tuning_offsets.findViewById(R.id.dialogsettingstuningoffsets_isha_txt);
                SetActionSettingsTuningOffsets(Img_Isha_left, TxtIsha, Img_Isha_right, 6);
                //ImageClose Page
                ImageView Img_Close = (ImageView) dialog_Settings_tuning_offsets.findViewById(R.id.dialogsettingstuningoffsets_img_close); //Button Close Page
                Img_Close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing first and then reloading lets the tuning-offsets summary pick
                        // up the values changed in the dialog.
                        dialog_Settings_tuning_offsets.dismiss();
                        LoadListPreference();
                    }
                });
                dialog_Settings_tuning_offsets.show();
            }
        } catch (Exception ex) {
            // The exception message goes to standard output and the method returns without a
            // dialog.
            System.out.println("ERROR:" + ex.getMessage());
        }
    }

    /**
     * Binds one dialog row: the text shows the current offset in minutes, the left image steps it
     * by -1 and the right by +1 through SetIndexTuningOffsets. When index is not below the array
     * length, the row is left untouched with no listeners, so its arrows do nothing.
     */
    private void SetActionSettingsTuningOffsets(ImageView Img_left, final TextView Txt, ImageView Img_right, final int index) {
        if (index < asPrayTimeSettings.getTuning_offsets().length) {
            // Text is built as the offset value, a space, then the localized minutes label.
            Txt.setText(asPrayTimeSettings.getTuning_offsets()[index] + " " + getResources().getString(R.string.lib_min));
            Img_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int increment = -1;
                    // The offset is changed through asPrayTimeSettings rather than locally, and
                    // the text is then re-read from getTuning_offsets so it shows whatever value
                    // the settings object now holds.
                    asPrayTimeSettings.SetIndexTuningOffsets(index, increment);
                    Txt.setText(asPrayTimeSettings.getTuning_offsets()[index] + " " + getResources().getString(R.string.lib_min));
                }
            });

            Img_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int increment = 1;
                    // Mirrors the left arrow with a step of +1, again redrawing from the stored
                    // array after the call.
                    asPrayTimeSettings.SetIndexTuningOffsets(index, increment);
                    Txt.setText(asPrayTimeSettings.getTuning_offsets()[index] + " " + getResources().getString(R.string.lib_min));
                }
            });
        }

    }

}
