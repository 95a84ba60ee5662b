/*
 * Receives Firebase Cloud Messaging data messages and acts on them by type. "MESSAGE" payloads
 * become a system notification in the device language, and "UPDATE-VALUES" payloads overwrite
 * stored prayer-time settings. onMessageReceived reads type, name, id and keys from the data map,
 * and SetAplicationMessagePush routes on type. Each handler parses keys as a JSON array of objects
 * with key, title and content fields. A shown message is also saved as the user's last
 * notification and appended to AsHistoryNotificationPush before it is posted.
 */
package com.valretec.NotificationPush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayTimeSettings;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;
import com.valretec.MainActivity;
import com.valretec.NotificationPush.Lib.ShowNotification;
import com.valretec.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    public FirebaseMessagingService() {
    }
    /**
     * Does nothing when Firebase reports that pending messages were deleted.
     */
    @Override
    public void onDeletedMessages() {
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {


        String id_msg = "";
        String name_msg="";
        String type_msg = "";
        String key_msg = "";

        System.out.println("###########"+" NOTIFICATION "+"   "+message.getData());

        // Only data payloads are handled; a message with an empty data map is ignored.
        if (message.getData().size() > 0) {
            try {
                JSONObject json = new JSONObject(message.getData());


                if (json.has("type") == true) {
                     type_msg = json.getString("type");   //MESSAGE, UPDATE-VALUES...etc
                }
                if (json.has("name") == true) {   //IF type_msg = UPDATE-VALUES INDICATE WHAT VALUE UPDATE
                    name_msg = json.getString("name");
                }
                if (json.has("id") == true)
                    id_msg = json.getString("id");
                // "keys" is read without a has() check, so a payload lacking it throws
                // JSONException, which is caught below; key_msg stays empty and nothing is
                // dispatched.
                key_msg = json.getString("keys");  //VALUES TO MESSAGE OR NEW VALUE FOR NAME ESPECIFIC

            } catch (JSONException eJson) {
                System.out.println("ERROR-JSON:" + eJson.getMessage().toString());

            }


            // Name, type and keys must all be non-empty, so a MESSAGE payload also needs a name
            // field even though its handler does not use it.
            if (!name_msg.equals("") && !type_msg.equals("") && !key_msg.equals("") ) {
                SetAplicationMessagePush(id_msg,name_msg, type_msg, key_msg);
            }
        }


    }


    private void SetAplicationMessagePush(String id, String name, String type, String key){
        // Any other type falls through the switch and is ignored.
        switch (type) {
            case "MESSAGE":
                SetMessageNotification(id, key);
                break;
            case "UPDATE-VALUES":
                SetUpdateValuesSettings(name, key);
                break;
        }
    }


    private void SetMessageNotification(String id, String key){
        String key_lang_default = AsLibGlobal.getLanguageDevice();

        try {
            JSONArray arrayKeys = new JSONArray(key);
            String title_final = "";
            String message_final = "";
            boolean find = false;
            try {
                // The loop stops at the first match: if getLanguageDevice returns "fr", an entry
                // keyed "en" is skipped and the title and content come from the entry keyed "FR"
                // or "fr".
                for (int i = 0; i < arrayKeys.length() && !find; i++) {
                    JSONObject jsonObj = arrayKeys.getJSONObject(i);
                    if (jsonObj.get("key").toString().toLowerCase().equals(key_lang_default.toLowerCase())) {
                        title_final = jsonObj.get("title").toString();
                        message_final = jsonObj.get("content").toString();
                        find = true;
                    }
                }
            }
            catch (Exception exFind) {
                // An element that is not an object or lacks a field aborts the search, and no
                // notification is posted.
                find = false;
            }
            // Nothing is shown if no entry matches the device language or if the matched content
            // is empty.
            if (find && !message_final.equals("")) {
                CreatedNotification(this, id, title_final, message_final);
            }

        }
        catch (JSONException eJson) {
            System.out.println("ERROR-JSON:" + eJson.getMessage().toString());
        }
    }
    /**
     * Saves the message twice, as the user's last notification and in the history, then posts a
     * system notification whose tap opens MainActivity.
     */
    public void CreatedNotification(Context context, String id_msg, String title_final, String message_final ) {
        Intent intent = new Intent(context, MainActivity.class);

        AsUser asUser = new AsUser(context);
        asUser.setLastNotification(new ShowNotification(id_msg,"SHOWNOTIFICATION",title_final,message_final));
        asUser.Save();

         //LOG
        AsHistoryNotificationPush asHistoryNotificationPush = new AsHistoryNotificationPush(context);
        asHistoryNotificationPush.AddNotificationPush(new ShowNotification(id_msg,"SHOWNOTIFICATION",title_final,message_final));


        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, updated in place, and the intent carries no extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The notification id is drawn at random from GetNumberRandom(100, 1000), so separate
        // messages usually show as separate notifications; two messages that draw the same id
        // replace each other.
        int numberRandom = AsLibGlobal.GetNumberRandom(100,1000);

        // From Android 8.0 on, a notification needs a channel; the channel is created before every
        // notify, and creating it again with the same id keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getResources().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_Salat_Message_Push");
            builder.setAutoCancel(true);
            builder.setContentTitle(title_final);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message_final));
            builder.setContentText(message_final);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setChannelId("channel_Salat_Message_Push");
            builder.setContentIntent(pendingIntent);

            Notification notification;
            notification = builder.build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel("channel_Salat_Message_Push", name, importance);
            notificationManager.createNotificationChannel(mChannel);
            notificationManager.notify(numberRandom, notification);
            System.out.println("CREATION NOTIFICATION");
        }

        else {
            // Below Android 8.0 the framework builder is used without a channel; auto-cancel and
            // default sound are set as flags on the built notification.
            Notification.Builder b = new Notification.Builder(this);
            b.setContentTitle(title_final);
            b.setStyle(new Notification.BigTextStyle().bigText(message_final));
            b.setContentText(message_final).setSmallIcon(R.mipmap.ic_launcher);
            b.setContentIntent(pendingIntent);
            Notification notification = b.build();
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            nm.notify(numberRandom, notification);
            System.out.println("CREATION NOTIFICATION");
        }
    }

    /**
     * Parses keys like SetMessageNotification, but takes the entry whose key is "value" in any
     * case; its content becomes the new setting and name picks which setting. The title is read
     * but not used.
     */
    private void SetUpdateValuesSettings(String name, String key){
        try {
            JSONArray arrayKeys = new JSONArray(key);
            String title_final = "";
            String message_final = "";
            boolean find = false;
            try {
                for (int i = 0; i < arrayKeys.length() && !find; i++) {
                    JSONObject jsonObj = arrayKeys.getJSONObject(i);
                    if (jsonObj.get("key").toString().toLowerCase().equals("value")) {
                        title_final = jsonObj.get("title").toString();
                        message_final = jsonObj.get("content").toString();
                        find = true;
                    }
                }
            }
            catch (Exception exFind) {
                find = false;
            }
            if (find && !message_final.equals("")) {
                // name is upper-cased first, so "update-linkvideomecca" also matches; unknown
                // names change nothing.
                switch(name.toUpperCase()) {

                    /*UPDATE-CALENDARHIJRI*/
                    case "UPDATE-DAYCALENDARHIJRI":
                        SetUpdateCalendar(message_final);
                        break;


                        /*UPDATE-VIDEOLINK*/
                    case "UPDATE-LINKVIDEOMECCA":
                       SetValueLinkMecca(message_final);
                        break;
                         /*UPDATE-VIDEOLINK*/
                    case "UPDATE-LINKVIDEOMEDINA":
                        SetValueLinkMEDINA(message_final);
                        break;




                }
            }

        }
        catch (JSONException eJson) {
            System.out.println("ERROR-JSON:" + eJson.getMessage().toString());
        }
    }


    /*UPDATE-CALENDARHIJRI*/
    private void SetUpdateCalendar(String value) {
        // Only numeric content is applied: content "1" sets the calendar day calibration to 1 and
        // saves the settings.
        if (AsLibGlobal.isNumeric(value)) {
            int new_day = Integer.parseInt(value);
            AsPrayTimeSettings asPrayTimeSettings = new AsPrayTimeSettings(this);
            asPrayTimeSettings.setCalendar_day_calibration_real(new_day);
            asPrayTimeSettings.Save();
        }
    }
    /*UPDATE-VIDEOLINK*/
    private void SetValueLinkMecca(String value){

        AsLibGlobal.Log("SetValueLinkMecca - NEW VALUE:"+value);
        if(!value.equals("")){
            // Loads the current settings, replaces only the Mecca link and saves the whole
            // settings object.
            AsPrayTimeSettings asPrayTimeSettings = new AsPrayTimeSettings(this);
            asPrayTimeSettings.setLinkVideoMecca(value);
            asPrayTimeSettings.Save();
        }

    }
    private void SetValueLinkMEDINA(String value){

        AsLibGlobal.Log("SetValueLinkMEDINA - NEW VALUE:"+value);
        if(!value.equals("")){
            // Same as the Mecca case, but for the Medina link.
            AsPrayTimeSettings asPrayTimeSettings = new AsPrayTimeSettings(this);
            asPrayTimeSettings.setLinkVideoMedina(value);
            asPrayTimeSettings.Save();
        }

    }


}
