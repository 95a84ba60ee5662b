/*
 * Holds the reader's text size, brightness and dark mode, together with the list of downloaded
 * documents, saved as Gson JSON in a private app file. The constructor sets defaults and then
 * loads the file, writing the defaults on first use. AddDocumentDownload and
 * CheckValidationDocuments change the list and save at once, while the setters change memory only
 * until Save is called. GetUrlMemoryDocument tells callers whether a code and sub-code already
 * have a stored file.
 */
package com.valretec.Fragment.Knowledge.Lib;

import android.content.Context;

import com.google.gson.Gson;
import com.valretec.Fragment.DownloadFile.Document;
import com.valretec.Lib.AsLibGlobal;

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

public class AsKnowledgeSettings implements Serializable {
    private int TextSize;
    private int levelbrightness;
    private boolean ModeDark;
    /**
     * Downloaded documents with their absolute stored paths; an entry here means the document
     * counts as already downloaded.
     */
    private List<Document> lstDocumentDownload;

    /*Other properties*/
    public transient int MaxTextSize = 50;
    /**
     * Transient fields are skipped by Gson, so these bounds, the file name and the context are
     * never written to or read from the file.
     */
    public transient int  MinTextSize = 8;

    /*Element object*/
    private transient String NAME_FILE = "AsKnowledgeSettings";
    private transient Context General_Context;

    /*Contructor*/
    public AsKnowledgeSettings(Context ContextFrm){
        /*Pass Reference Context*/
        General_Context = ContextFrm;

        // Defaults come first so every field has a value even when loading fails, because
        // LoadObject catches and only prints its exceptions.
        DefaultValue();
        LoadObject();
    }

    public void DefaultValue(){
        this.TextSize = GetControlTextSize(15);
        // The brightness default follows the current screen level rather than a fixed number.
        this.levelbrightness = AsLibGlobal.GetLevelBrightnessScreen(General_Context);
        this.ModeDark=false;
        this.lstDocumentDownload=new ArrayList<Document>();
    }

    /*Save full object*/
    public void Save(){
        // Writes every non-transient field as JSON, replacing the file's content. An IOException
        // is ignored, so a failed save is not reported.
        try {
            /*Save mode*/
            String json = new Gson().toJson(this);
            FileOutputStream fos = General_Context.openFileOutput(NAME_FILE, Context.MODE_PRIVATE);
            fos.write(json.getBytes());
            fos.close();
        }  catch (IOException e) { }
    }

    /*load*/
    private void LoadObject() {
        // A missing file, or one whose content reads back as "", gets fresh defaults written; any
        // other content is parsed by LoadJson.
        try {
            /*Loading saving file*/
            File file = General_Context.getFileStreamPath(NAME_FILE);

            /*File present*/
            if (file.exists() == true) {

                /*Load json*/
                String json_new = getStringFromFile(file.getPath());

                /*Cretion first Json*/
                if (json_new.equals("")) {
                    CreationFirstTime();
                } else {

                    /*Load Object*/
                    LoadJson(json_new);
                }
            }
            /*Creation first information*/
            else {
                CreationFirstTime();
            }
        } catch (IOException e) {System.out.println("ERROR-AsKnowledgeSettings:" + e.getMessage());}
        catch (Exception e) {System.out.println("ERROR-AsKnowledgeSettings:" + e.getMessage());}
    }

    public void LoadJson(String JsonObject){
        // Defaults are reset first. The stored list replaces the fresh empty list only when it is
        // not null, and the other fields are taken from the parsed object.
        this.DefaultValue();
        AsKnowledgeSettings obj_Value = new Gson().fromJson(JsonObject, AsKnowledgeSettings.class);
        this.TextSize=(AsLibGlobal.isNumeric(String.valueOf(obj_Value.getTextSize())))?obj_Value.getTextSize():this.TextSize;
        this.levelbrightness=(AsLibGlobal.isNumeric(String.valueOf(obj_Value.getLevelbrightness())))?obj_Value.getLevelbrightness():this.levelbrightness;
        this.ModeDark=(obj_Value!=null)?obj_Value.isModeDark():this.ModeDark;
        this.lstDocumentDownload=(obj_Value.getLstDocumentDownload()!=null)?obj_Value.getLstDocumentDownload():this.lstDocumentDownload;
    }

    public void CreationFirstTime(){
        this.DefaultValue();
        Save();
    }

    private String getStringFromFile (String filePath) throws Exception{
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);/*Make sure you close all streams.*/
        fin.close();
        return ret;
    }

    /**
     * Reads line by line and appends "\n" after each line, so content "a\nb" comes back as
     * "a\nb\n" and an empty file gives "".
     */
    private String convertStreamToString(InputStream is) throws Exception{
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /*Common Method*/
    public int GetControlTextSize(int TextSize){
        // Only the lower bound is applied: 5 becomes 8, while 15 and 60 pass unchanged.
        return (TextSize<this.MinTextSize)?this.MinTextSize:TextSize;
    }

    /*Other method*/
    public int GetPourcentageLevelTextSize(int iTextSize){
        // Text size as a whole percent of MaxTextSize, truncated: 15 gives 30 and 25 gives 50;
        // sizes above 50 exceed 100.
        float Pourcentage_TextSize=0;
        try {Pourcentage_TextSize=(int)(((float)iTextSize/(float) this.MaxTextSize)*100);} catch (Exception ex){}
        return (int)Pourcentage_TextSize;
    }

    /*DocumentDownload*/
    public void AddDocumentDownload(Document objDocument){
        /*Remove old download of same document*/
        for(int i=0;i<this.lstDocumentDownload.size();i++){
            // A stored entry with an empty sub-code matches on code alone; otherwise both code and
            // sub-code must match. Each matched entry is dropped (the index steps back to check the
            // entry shifted into its slot) with its file, unless the new download writes to the
            // same path, before the new one is added.
            if (this.lstDocumentDownload.get(i).getSubCode().equals("")) {
                if (this.lstDocumentDownload.get(i).getCode().equals(objDocument.getCode())) {
                    String oldPath = this.lstDocumentDownload.remove(i--).getUrlMemoryAbsolute();
                    if (!oldPath.equals(objDocument.getUrlMemoryAbsolute()))
                        AsLibGlobal.DeleteRecursive(new File(oldPath));
                }
            }else {
                if (this.lstDocumentDownload.get(i).getCode().equals(objDocument.getCode()) && this.lstDocumentDownload.get(i).getSubCode().equals(objDocument.getSubCode())){
                    String oldPath = this.lstDocumentDownload.remove(i--).getUrlMemoryAbsolute();
                    if (!oldPath.equals(objDocument.getUrlMemoryAbsolute()))
                        AsLibGlobal.DeleteRecursive(new File(oldPath));
                }
            }
        }
        /*Add new document*/
        this.lstDocumentDownload.add(objDocument);
        /*Save Configuration*/
        Save();
    }
    /**
     * Returns the path of the first entry whose code matches and, when SubCode is not empty, whose
     * sub-code also matches. Returns "" when nothing matches, which callers read as not
     * downloaded.
     */
    public String GetUrlMemoryDocument(String CodeDoc,String SubCode){
        String UrlMemory="";Boolean isFounded=false;
        for(int i=0;i<this.lstDocumentDownload.size() && isFounded==false;i++){
            if(SubCode.equals("")){
                if(this.lstDocumentDownload.get(i).getCode().equals(CodeDoc)){UrlMemory=this.lstDocumentDownload.get(i).getUrlMemoryAbsolute();isFounded=true;}
            }else{
                if(this.lstDocumentDownload.get(i).getCode().equals(CodeDoc) && this.lstDocumentDownload.get(i).getSubCode().equals(SubCode)){UrlMemory=this.lstDocumentDownload.get(i).getUrlMemoryAbsolute();isFounded=true;}
            }
        }
        return UrlMemory;
    }
    /**
     * Drops each entry whose file no longer exists, stepping the index back after a removal so the
     * entry shifted into that slot is checked too. It saves even when nothing was removed.
     */
    public void CheckValidationDocuments(){
        /*Check if file*/
        for(int i=0;i<this.lstDocumentDownload.size();i++){
            if(AsLibGlobal.CheckIfExistFile(this.lstDocumentDownload.get(i).getUrlMemoryAbsolute())==false){this.lstDocumentDownload.remove(i);i--;}
        }
        /*Save settings*/
        Save();
    }

    /*Getter and Setter*/
    public int getTextSize() {return TextSize;}
    public void setTextSize(int textSize) {TextSize = textSize;}
    public int getLevelbrightness() {return levelbrightness;}
    public void setLevelbrightness(int levelbrightness) {this.levelbrightness = levelbrightness;}
    public boolean isModeDark() {return ModeDark;}
    public void setModeDark(boolean modeDark) {ModeDark = modeDark;}
    public List<Document> getLstDocumentDownload() {return lstDocumentDownload;}
    public void setLstDocumentDownload(List<Document> lstDocumentDownload) {this.lstDocumentDownload = lstDocumentDownload;}
}
