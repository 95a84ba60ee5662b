/*
 * Keeps the user's list of support requests in memory and mirrors it to a private app file as
 * JSON. The constructor starts with an empty list and then loads: a missing or zero-length file is
 * replaced by an empty saved list, and otherwise the JSON is parsed back in. Each change made
 * through SetStatusSupport or AddSupportInList rewrites the whole file at once. Only lst_Support
 * is written, because the other two fields are transient and Gson skips them.
 */
package com.valretec.Fragment.Support.Lib;

import android.content.Context;

import com.google.gson.Gson;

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

/**
 * Gestion de la liste des supports utilisateur et de sa sauvegarde
 */
public class AsGestionSupport implements Serializable {

    private transient String NAME_FILE = "AsGestionSupport";
    private transient Context General_Context;
    private List<Support> lst_Support;

    public AsGestionSupport(Context p_Context) {
        this.DefaultValue();
        General_Context = p_Context;

        // The context must be set before this call, since loading finds the file through it.
        LoadObject();
    }

    public void DefaultValue() {
        lst_Support = new ArrayList<Support>();  // Liste des support utilisateur
    }

    public void Save() {
        try {
            Gson gson = new Gson();
            String WriterStr = gson.toJson(this);
            try (FileOutputStream fos = General_Context.openFileOutput(NAME_FILE, Context.MODE_PRIVATE)) {
                // MODE_PRIVATE replaces the old contents rather than appending. An IOException is
                // swallowed, so after a failed write the file stays older than the list in memory.
                fos.write(WriterStr.getBytes());
            }
        } catch (IOException e) {
        }
    }

    // Ouverture du fichier de sauvegarde
    private void LoadObject() {
        try {
            File FileObjectSerializable = General_Context.getFileStreamPath(NAME_FILE);

            if (!FileObjectSerializable.exists()) {
                CreationFirstTime();
            } else {
                //Contenu du fichier
                String StrValue = getStringFromFile(FileObjectSerializable.getPath());

                //Fichier vide : creation par defaut
                if (StrValue.equals("")) {
                    // Only a zero-byte file reads back as "". convertStreamToString adds a newline
                    // after every line, so even a single blank line goes on to LoadJson.
                    CreationFirstTime();
                } else {
                    LoadJson(StrValue);
                }
            }
        } catch (IOException e) {
            // Load errors are only printed. The list then stays as DefaultValue left it, empty.
            System.out.println("ERROR-AsGestionSupport:" + e.getMessage());
        } catch (Exception e) {
            System.out.println("ERROR-AsGestionSupport:" + e.getMessage());
        }
    }

    public void LoadJson(String p_StrJSon) {
        this.DefaultValue();
        Gson gson = new Gson();
        AsGestionSupport tmp_AsGestionSupport = gson.fromJson(p_StrJSon, AsGestionSupport.class);
        // Only the parsed list is taken from the temporary object. A JSON without the list keeps
        // the empty list from the DefaultValue call above.
        this.lst_Support = (tmp_AsGestionSupport.getLst_Support() != null ? tmp_AsGestionSupport.getLst_Support() : this.lst_Support);
    }

    public void CreationFirstTime() {
        DefaultValue();
        Save();
    }

    //Lecture du contenu du fichier
    private String getStringFromFile(String filePath) throws Exception {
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
            // Line breaks come out as "\n", and a trailing one is always added, e.g. "a\r\nb"
            // becomes "a\nb\n".
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    //Modification du status d'un support
    public boolean SetStatusSupport(String p_Id, Support.TypeStatusSuport p_StatusSupport) {
        boolean ReturnOK = false;
        //Recherche la valeur dans la liste
        if (this.lst_Support != null) {
            // The ReturnOK test in the loop condition stops at the first matching id, so if two
            // entries share an id only the first one changes.
            for (int i = 0; i < this.lst_Support.size() && ReturnOK == false; i++) {
                //Selection de la ligne
                if (this.lst_Support.get(i).getId().equals(p_Id) == true) {
                    this.lst_Support.get(i).setStatusSupport(p_StatusSupport);
                    ReturnOK = true;
                }
            }
        }
        // The file is rewritten only when an entry was found. An unknown id returns false and
        // changes nothing.
        if (ReturnOK == true)
            this.Save();

        return ReturnOK;

    }

    public void AddSupportInList(Support p_Support) {
        // Rebuilds an empty list when setLst_Support was given null, so the add cannot hit a null
        // list.
        if (lst_Support == null)
            DefaultValue();

        lst_Support.add(p_Support);
        Save();
    }


    // GETTERS AND SETTERS
    public List<Support> getLst_Support() {
        return lst_Support;
    }

    public void setLst_Support(List<Support> p_lst_Support) {
        this.lst_Support = p_lst_Support;
    }

}
