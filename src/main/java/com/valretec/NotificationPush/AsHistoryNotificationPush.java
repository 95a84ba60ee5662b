/*
 * Keeps a bounded history of shown push notifications, stored with Gson as JSON in a private app
 * file. The constructor resets the list and then loads the file, creating an empty file when none
 * exists or when the file is empty. AddNotificationPush drops the oldest entry when the list is
 * full, appends the new one and writes the whole object back. Only lstNotificationPush reaches the
 * JSON, because the context and the file name are transient.
 */
package com.valretec.NotificationPush;

import android.content.Context;

import com.google.gson.Gson;
import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Lib.AsLibGlobal;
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
import java.util.List;

public class AsHistoryNotificationPush implements Serializable {
    private List<ShowNotification> lstNotificationPush;

    /**
     * Gson skips transient fields, so neither the context nor the file name is written to or read
     * from the JSON.
     */
    private transient Context General_Context;
    private transient String NAME_FILE = "AsHistoryNotificationPush";

    public AsHistoryNotificationPush(Context context) {
        this.General_Context = context;
        DefaultValue();
        LoadObject();
    }
    public void DefaultValue() {
        lstNotificationPush = new ArrayList<>();
    }

    public void Save(){
        // Any IOException from opening or writing the file is caught and ignored, so the in-memory
        // list stays even when nothing reaches disk.
        try {
            Gson gson = new Gson();
            String json = gson.toJson(this);
            try (FileOutputStream fos = General_Context.openFileOutput(NAME_FILE, Context.MODE_PRIVATE)) {
                fos.write(json.getBytes());
            }
        } catch (IOException e) {
        }

    }

    private void LoadObject(){
        try {
            File archivo = General_Context.getFileStreamPath(NAME_FILE);
            if (archivo.exists()){
                String JSON = getStringFromFile(archivo.getPath());
                // convertStreamToString adds "\n" after each line, so a file with any content
                // never reads as ""; only a zero-byte file takes this branch.
                if ( JSON.equals("") ){
                    CreationFirstTime();
                }
                else {
                    LoadJson(JSON);
                }
            }
            else {
                CreationFirstTime();
            }

        } catch (IOException e) {
            AsLibGlobal.Log("ERROR-AsHistoryNotificationPush:"+e.getMessage());
        }
        catch (Exception ex) {
            AsLibGlobal.Log("ERROR-AsHistoryNotificationPush:"+ex.getMessage());
        }
    }

    public void LoadJson(String Json){
        DefaultValue();
        Gson gson = new Gson();
        // Parses into a temporary instance and copies only its list; JSON without a list, or with
        // a null one, leaves the empty list from DefaultValue.
        AsHistoryNotificationPush tmp_AsHistoryNotificationPush = gson.fromJson(Json, AsHistoryNotificationPush.class);

        this.lstNotificationPush = tmp_AsHistoryNotificationPush.getLstNotificationPush() == null ? this.lstNotificationPush : tmp_AsHistoryNotificationPush.getLstNotificationPush();

    }
    public void CreationFirstTime(){
        DefaultValue();
        Save();
    }
    private String getStringFromFile (String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }
    private String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            // Line breaks are put back as "\n", so any non-empty file comes back ending with a
            // newline.
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }


    public void AddNotificationPush(ShowNotification notificationPushCurrent) {
        /**
         * Keeps at most AsBilling.MAX_NOTIFICATION_HISTORY notifications on the list
         */
        if (lstNotificationPush.size() >= AsBilling.MAX_NOTIFICATION_HISTORY) {
            //CLEAN LIST ONE NOTIFICATION
            lstNotificationPush.remove(0);
        }
        // Index 0 is the oldest entry: with a limit of 3 and [a, b, c], adding d gives [b, c, d],
        // and then the file is rewritten.
        lstNotificationPush.add(notificationPushCurrent);
        Save();
    }
    /**
     * Returns the stored list itself, so a caller that reorders it changes this object's list too.
     */
    public List<ShowNotification> getLstNotificationPush() {
        return lstNotificationPush;
    }

    public void setLstNotificationPush(List<ShowNotification> lstNotificationPush) {
        this.lstNotificationPush = lstNotificationPush;
    }
}
