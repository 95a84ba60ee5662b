/*
 * Builds the app's shared pop-ups and loads knowledge entries. GetObjectKnowledge picks an asset
 * JSON file by category and ID and parses it with Gson into a Tutorials object. Each of the four
 * Show methods builds a title-less dialog sized to a fraction of the screen and keeps it in its
 * own static field, so calling that method again while the dialog is showing does nothing. Button
 * handlers open the system location settings, save a prayer-time latitude rule and refresh the
 * calling fragment, or log an event through AsFabric.SetEvents and start
 * ActSubcription_Billing_Tools. Each method catches its own exceptions, so callers see no failure.
 */
package com.valretec.Lib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valretec.Fragment.Knowledge.Lib.Tutorials;
import com.valretec.Fragment.PrayerTime.FrgPrayerTime;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayTimeSettings;
import com.valretec.Fragment.PrayerTime.Lib.PrayTime;
import com.valretec.Fragment.Purchases.ActSubcription_Billing_Tools;
import com.valretec.NotificationPush.Lib.ShowNotification;
import com.valretec.R;

import java.io.InputStream;

//CLT
public class AsCLT
{
    /**
     * Holds the last location-error dialog built; ShowDialog_Not_Localisation checks it so a
     * second copy is never stacked on one that is still showing.
     */
    private static Dialog dialog_Not_Localisation;
    /**
     * Same role for the Fajr/Isha hours dialog, checked and replaced by
     * ShowDialog_Not_HoursTimes_For_FajrIsha.
     */
    private static Dialog dialog_Not_HoursTimes_For_FajrIsha;
    /**
     * Same role for the general premium offer dialog.
     */
    private static Dialog dialog_Marketing_Premium;
    /**
     * Same role for the premium-only action dialog, whose text can change on each call.
     */
    private static Dialog dialog_Marketing_ThisActionOnlyPremium;
    public static ShowNotification CurrentNotification;

    /**
     * Reads the key from the youtube_key string resource of whatever context is passed.
     */
    public static String GetApi_Key_Youtube(Context context)
    {
        return context.getString(R.string.youtube_key);
    }

    //METODOS
    public static Tutorials GetObjectKnowledge(Context contenxt, String ClassType, String IDKnowledge)
    {

        //Declarar variable que se retornara Serialized
        Tutorials CLT_Tutorials = new Tutorials();

        // The result starts as an empty Tutorials and is returned unchanged when IDKnowledge is
        // empty or when opening, reading or parsing throws, because the catch only prints the
        // message.
        try
        {
            if (!IDKnowledge.equals(""))
            {
                //Leemos el archivo
                AssetManager am = contenxt.getAssets();
                InputStream objAsset = null;

                // ClassType is matched case-sensitively and IDKnowledge is lower-cased, so
                // TUTORIAL with ID Ab12 opens files/knowledge/tutorial_ab12.json; any other
                // ClassType leaves objAsset null.
                if(ClassType.equals("TUTORIAL")) {
                    objAsset = am.open("files/knowledge/tutorial_" + IDKnowledge.toLowerCase() + ".json");
                }else if(ClassType.equals("SUPPLICATION")) {
                    objAsset = am.open("files/supplication/supplication_" + IDKnowledge.toLowerCase() + ".json");
                }else if(ClassType.equals("HADITH")) {
                    objAsset = am.open("files/hadith/hadith_" + IDKnowledge.toLowerCase() + ".json");
                }

                //Convertimos el json a string
                String json_Knowledge = AsLibGlobal.convertStreamToString(objAsset);
                // A new Gson is made on each call; fromJson fills Tutorials by matching its field
                // names against the JSON keys.
                Gson gson = new Gson();

                //Convertimos el string a la clase requerida
                CLT_Tutorials = gson.fromJson(json_Knowledge, Tutorials.class);

            }
        }
        catch (Exception ex)
        {  System.out.println("ASCLT-GetObjectKnowledge-Error:"+ex.getMessage().toString());   }

        return CLT_Tutorials;
    }

    /**
     * Shows an error saying the current position is unavailable, with a button that opens the
     * device location settings; it reuses the dialog_error_not_notification layout and swaps in
     * the location icon and texts.
     */
    public static void ShowDialog_Not_Localisation( final Context context )
    {
        try
        {
            //validar si esta visible
            if (dialog_Not_Localisation == null || !dialog_Not_Localisation.isShowing())
            {

                //configuraciones
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Arial_Round_Bold.ttf");
                // A new instance is built each time; a previously dismissed one is replaced, not
                // reused.
                dialog_Not_Localisation = new Dialog(context);
                dialog_Not_Localisation.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The transparent window background lets the layout's own background show in place
                // of the default dialog frame.
                dialog_Not_Localisation.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog_Not_Localisation.setContentView(R.layout.dialog_error_not_notification);
                int Width = context.getResources().getDisplayMetrics().widthPixels;
                // Both sides are 95% of the screen, truncated to int: a 1080x1920 pixel screen
                // gives ANCHO 1026 and ALTO 1824.
                int ALTO = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.95);
                int ANCHO = (int) (Width * 0.95);
                dialog_Not_Localisation.getWindow().setLayout(ANCHO, ALTO);
                // Cancelable, so the back key also closes it without opening the settings.
                dialog_Not_Localisation.setCancelable(true);

                //Objetos
                final ImageView  img_general=    (ImageView)dialog_Not_Localisation.findViewById(R.id.dialogerrornotnotif_img_general);
                final Button     btn_general =  (Button) dialog_Not_Localisation.findViewById(R.id.dialogerrornotnotif_btn_settings);
                img_general.setImageResource(R.drawable.ic_location_off);
                btn_general.setText(context.getResources().getString(R.string.lib_activate_location));

                btn_general.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed before settings are launched, so the dialog is not left on
                        // screen behind them.
                        dialog_Not_Localisation.dismiss();

                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                        // Activity; the two extras pass fixed package and channel strings to the
                        // settings screen.
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("android.provider.extra.APP_PACKAGE"  , "com.valretec")
                                .putExtra("android.provider.extra.CHANNEL_ID"  , "com.valretec.chanel");

                        context.startActivity(intent);

                    }
                });
                // The close icon only dismisses; nothing is changed or launched.
                final ImageView img_close =  (ImageView) dialog_Not_Localisation.findViewById(R.id.dialogerrornotnotif_img_close);
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_Not_Localisation.dismiss();

                    }
                });

                //Buscamos los objetos creados arriba
                final TextView txt_interesgeneral = (TextView) dialog_Not_Localisation.findViewById(R.id.dialogerrornotnotif_txt_general);
                txt_interesgeneral.setTypeface(tf);
                txt_interesgeneral.setText(context.getResources().getString(R.string.lib_error_not_current_positions));
                dialog_Not_Localisation.show();
            }
        }
        catch (Exception ex)
        {  System.out.println("ERROR:"+ex.getMessage());  }
    }

    /**
     * Shows an error about missing Fajr/Isha hours; its button switches the high-latitude
     * adjustment to PrayTime.OneSeventh, saves it and asks Frg to recompute the times, so Frg must
     * be non-null for that button to work.
     */
    public static void ShowDialog_Not_HoursTimes_For_FajrIsha( final Context context , final FrgPrayerTime Frg)
    {
        try
        {
            //validar si esta visible
            if (dialog_Not_HoursTimes_For_FajrIsha == null || !dialog_Not_HoursTimes_For_FajrIsha.isShowing())
            {
                // Created before the dialog and captured by the button listener, so the click
                // changes and saves this same instance.
                final AsPrayTimeSettings asPrayTimeSettings = new AsPrayTimeSettings(context);
                //configuraciones
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Arial_Round_Bold.ttf");
                dialog_Not_HoursTimes_For_FajrIsha = new Dialog(context);
                dialog_Not_HoursTimes_For_FajrIsha.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_Not_HoursTimes_For_FajrIsha.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog_Not_HoursTimes_For_FajrIsha.setContentView(R.layout.dialog_error_not_hoursfajrisha);
                int Width = context.getResources().getDisplayMetrics().widthPixels;
                int ALTO = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.95);
                // Uses the same 95% sizing as the location dialog.
                int ANCHO = (int) (Width * 0.95);
                dialog_Not_HoursTimes_For_FajrIsha.getWindow().setLayout(ANCHO, ALTO);
                dialog_Not_HoursTimes_For_FajrIsha.setCancelable(true);

                //Objetos
                final ImageView img_general = (ImageView) dialog_Not_HoursTimes_For_FajrIsha.findViewById(R.id.dialogerrornotprayertime_img_general);
                final Button btn_general = (Button) dialog_Not_HoursTimes_For_FajrIsha.findViewById(R.id.dialogerrornotprayertime_btn_settings);
                img_general.setImageResource(R.drawable.ic_notifications_off_white);
                btn_general.setText(context.getResources().getString(R.string.lib_activate_Adjustingmethodslatitudes));

                btn_general.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_Not_HoursTimes_For_FajrIsha.dismiss();

                        // Save runs before Frg.RefreshPrayerTimes, so the refresh comes after the
                        // new rule is stored.
                        asPrayTimeSettings.setAdjusting_methods_latitudes(PrayTime.OneSeventh);
                        asPrayTimeSettings.Save();
                        Frg.RefreshPrayerTimes();
                    }
                });
                final ImageView img_close = (ImageView) dialog_Not_HoursTimes_For_FajrIsha.findViewById(R.id.dialogerrornotprayertime_img_close);
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_Not_HoursTimes_For_FajrIsha.dismiss();
                    }
                });

                //Buscamos los objetos creados arriba
                final TextView txt_interesgeneral = (TextView) dialog_Not_HoursTimes_For_FajrIsha.findViewById(R.id.dialogerrornotprayertime_txt_general);
                txt_interesgeneral.setTypeface(tf);
                txt_interesgeneral.setText(context.getResources().getString(R.string.lib_error_not_hoursfajrisha_notification));
                dialog_Not_HoursTimes_For_FajrIsha.show();
            }
        }
        catch (Exception ex)
        {  System.out.println("ERROR:"+ex.getMessage());  }
    }

    /**
     * Premium offer dialog; unlike the error dialogs it sets no cancelable flag and no custom
     * font, and its catch discards exceptions without printing anything.
     */
    public static void ShowDialogMarketingPremium(final Context context)
    {
        try
        {
            //validar si esta visible
            if (dialog_Marketing_Premium == null || !dialog_Marketing_Premium.isShowing())
            {
                dialog_Marketing_Premium = new Dialog(context);
                dialog_Marketing_Premium.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_Marketing_Premium.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog_Marketing_Premium.setContentView(R.layout.dialog_marketing_premium);
                int Width = context.getResources().getDisplayMetrics().widthPixels;
                // Height is 90% and width 97%: a 1080x1920 pixel screen gives a dialog 1047 wide
                // and 1728 tall.
                int ALTO = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.9);
                int ANCHO = (int) (Width * 0.97);
                dialog_Marketing_Premium.getWindow().setLayout(ANCHO, ALTO);

                //Objetos
                final ImageView img_close =  (ImageView) dialog_Marketing_Premium.findViewById(R.id.dlgmarketingpremium_img_close);

                final Button btn_general =  (Button) dialog_Marketing_Premium.findViewById(R.id.dlgmarketingpremium_btn_general);
                btn_general.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs the event before opening the subscription screen, and the dialog is
                        // dismissed only after startActivity returns.
                        AsFabric.SetEvents("SUBS_SHOWPRICE_MSG_MKT_PREMIUM" , "");
                        Intent intent = new Intent(context, ActSubcription_Billing_Tools.class);
                        context.startActivity(intent);
                        dialog_Marketing_Premium.dismiss();
                    }
                 });

                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_Marketing_Premium.dismiss();
                    }
                });

                dialog_Marketing_Premium.show();
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Premium-only prompt. A non-empty description replaces the default lib_marketing_onlypremium
     * text; a null description throws at isEmpty, and the silent catch means no dialog appears.
     */
    public static void ShowDialogMarketingThisActionOnlyPremium(final Context context , String description)
    {
        try
        {
            //validar si esta visible
            if (dialog_Marketing_ThisActionOnlyPremium == null || !dialog_Marketing_ThisActionOnlyPremium.isShowing())
            {
                dialog_Marketing_ThisActionOnlyPremium = new Dialog(context);
                dialog_Marketing_ThisActionOnlyPremium.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_Marketing_ThisActionOnlyPremium.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog_Marketing_ThisActionOnlyPremium.setContentView(R.layout.dialog_marketing_onlypremium);
                int Width = context.getResources().getDisplayMetrics().widthPixels;
                int ALTO = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.9);
                int ANCHO = (int) (Width * 0.97);
                dialog_Marketing_ThisActionOnlyPremium.getWindow().setLayout(ANCHO, ALTO);

                //Objetos
                final ImageView img_close =  (ImageView) dialog_Marketing_ThisActionOnlyPremium.findViewById(R.id.dlgmarketingonlypremium_img_close);
                final TextView txt_content =  (TextView) dialog_Marketing_ThisActionOnlyPremium.findViewById(R.id.dlgmarketingonlypremium_text_content);

                final Button btn_general =  (Button) dialog_Marketing_ThisActionOnlyPremium.findViewById(R.id.dlgmarketingonlypremium_btn_general);

                if(!description.isEmpty())
                {
                    txt_content.setText(description);
                }
                else
                {
                    txt_content.setText(context.getString(R.string.lib_marketing_onlypremium));
                }


                btn_general.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Its own event key tells this prompt apart from the general premium offer
                        // in the logged events.
                        AsFabric.SetEvents("SUBS_SHOWPRICE_MSG_MKT_ONLYPREMIUM" , "");
                        Intent intent = new Intent(context, ActSubcription_Billing_Tools.class);
                        context.startActivity(intent);
                        dialog_Marketing_ThisActionOnlyPremium.dismiss();
                    }
                 });

                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_Marketing_ThisActionOnlyPremium.dismiss();
                    }
                });

                dialog_Marketing_ThisActionOnlyPremium.show();
            }
        }
        catch (Exception ex)
        {
        }
    }
}
