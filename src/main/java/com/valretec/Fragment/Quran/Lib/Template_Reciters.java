/*
 * A context-only instance acts as a factory. Its Get builds a fixed list of nine reciters, each
 * with a code, a localized name, an image and the requested chapter code. The five-argument
 * constructor decides "available" once, by asking AsQuranSettings for each needed file path and
 * checking it with AsLibGlobal.CheckIfExistFile. GetReciter runs Get and then picks one entry by
 * code.
 */
package com.valretec.Fragment.Quran.Lib;

import android.content.Context;

import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

import java.util.ArrayList;
import java.util.List;

public class Template_Reciters {

    /**
     * General_Context is set only by the single-argument constructor, so Get and GetReciter need
     * an instance built that way; the entries Get returns keep no context.
     */
    private Context General_Context;

    private String Code;
    private String SubCode;
    private String Name;
    private int ImageResource;
    private boolean available;


    /**
     * SubSourateID is stored as SubCode. The file checks run on every construction, so building an
     * entry touches storage.
     */
    public Template_Reciters(Context context,String Code,String Name,int ImageResource,String SubSourateID){

        this.Code = Code;
        this.SubCode = SubSourateID;
        this.Name = Name;
        this.ImageResource = ImageResource;
        AsQuranSettings quranSettings = new AsQuranSettings(context);

        boolean isMissing = false;
        available = false;

        // "999" means the whole Quran: every one of the 114 chapters must be present
        if (SubSourateID.equals("999")){

            // The loop always counts to 114, but after the first absent file the isMissing guard
            // skips any further path lookups. For example, if chapter 3 is absent, only chapters 1
            // to 3 are checked.
            for (int i = 1; i <= 114; i++){

                if (!isMissing){

                    String path = quranSettings.GetUrlMemoryDocument(this.Code,String.valueOf(i));

                    if (!AsLibGlobal.CheckIfExistFile(path)){

                        isMissing = true;
                    }
                }
            }

            if (!isMissing){

                available = true;
            }
        }
        else {

            // For a single chapter, one path is built from the reciter code and SubCode, and that
            // one file decides availability.
            String path = quranSettings.GetUrlMemoryDocument(this.Code,this.SubCode);
            if (AsLibGlobal.CheckIfExistFile(path)){

                available = true;
            }
        }
    }

    public Template_Reciters(Context context){

        General_Context = context;
    }

    /**
     * Each call builds nine new entries and repeats their file checks; with "999" that can reach 9
     * × 114 = 1026 existence checks. The list order is fixed, and RefReciter is passed to every
     * entry as its chapter code.
     */
    public List<Template_Reciters> Get(String RefReciter){

        List<Template_Reciters> Result = new ArrayList<>();

        Result.add(new Template_Reciters(General_Context,"ARA",General_Context.getString(R.string.lib_reciter_ara),R.drawable.img_reciter_ara,RefReciter));
        Result.add(new Template_Reciters(General_Context,"MKA",General_Context.getString(R.string.lib_reciter_mka),R.drawable.img_reciter_mka,RefReciter));
        Result.add(new Template_Reciters(General_Context,"MRA",General_Context.getString(R.string.lib_reciter_mra),R.drawable.img_reciter_mra,RefReciter));
        Result.add(new Template_Reciters(General_Context,"SEG",General_Context.getString(R.string.lib_reciter_seg),R.drawable.img_reciter_seg,RefReciter));
        Result.add(new Template_Reciters(General_Context,"MAM",General_Context.getString(R.string.lib_reciter_mam),R.drawable.img_reciter_mam,RefReciter));
        Result.add(new Template_Reciters(General_Context,"SS1",General_Context.getString(R.string.lib_reciter_ss1),R.drawable.img_reciter_ss1,RefReciter));
        Result.add(new Template_Reciters(General_Context,"FA1",General_Context.getString(R.string.lib_reciter_fa1),R.drawable.img_reciter_fa1,RefReciter));
        Result.add(new Template_Reciters(General_Context,"YAD",General_Context.getString(R.string.lib_reciter_yad),R.drawable.img_reciter_yad,RefReciter));
        Result.add(new Template_Reciters(General_Context,"AAI",General_Context.getString(R.string.lib_reciter_aai),R.drawable.img_reciter_aai,RefReciter));

        return Result;
    }

    /**
     * Returns the first entry whose code equals CodeReciter exactly, with case counted, or null
     * when none matches; for example "ara" returns null.
     */
    public Template_Reciters GetReciter(String RefReciter,String CodeReciter){

        List<Template_Reciters> reciters = Get(RefReciter);
        Template_Reciters obj = null;
        boolean isFind = false;

        for (int i = 0; i < reciters.size(); i++){

            if (!isFind){

                if (reciters.get(i).getCode().equals(CodeReciter)){

                    obj = reciters.get(i);
                    isFind = true;
                }
            }
        }

        return obj;
    }

    /**
     * The value is computed in the constructor and not refreshed, so files added or removed later
     * only show up in entries built afterwards.
     */
    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getImageResource() {
        return ImageResource;
    }

    public void setImageResource(int imageResource) {
        ImageResource = imageResource;
    }

    public Context getGeneral_Context() {
        return General_Context;
    }

    public void setGeneral_Context(Context general_Context) {
        General_Context = general_Context;
    }

    public String getSubCode() {
        return SubCode;
    }

    public void setSubCode(String subCode) {
        SubCode = subCode;
    }
}
