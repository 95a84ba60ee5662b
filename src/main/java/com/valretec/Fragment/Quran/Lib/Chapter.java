/*
 * Gson-mapped chapter that pairs an ID string and a name with an ordered list of Verse entries;
 * each field's SerializedName fixes its JSON key, and Serializable lets a whole chapter, verses
 * included, be passed along as one object.
 */
package com.valretec.Fragment.Quran.Lib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Chapter implements Serializable {

    @SerializedName("ChapterID")
    private String ChapterID;

    @SerializedName("ChapterName")
    private String ChapterName;

    @SerializedName("Verse")
    private List<Verse> Verse;

    /**
     * Starts with ID "0", an empty name and an empty mutable list, so getVerse on a default-built
     * chapter returns an empty list rather than null.
     */
    public Chapter(){
        this.ChapterID = "0";
        this.ChapterName = "";
        this.Verse = new ArrayList<>();
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show up in this
     * chapter.
     */
    public Chapter(String Chapterid,String ChapterName,List<Verse> Verses){
        this.ChapterID = Chapterid;
        this.ChapterName = ChapterName;
        this.Verse = Verses;
    }

    public String getChapterID() {
        return ChapterID;
    }

    public void setChapterID(String chapterID) {
        ChapterID = chapterID;
    }

    public List<Verse> getVerse() {
        return Verse;
    }

    public void setVerse(List<Verse> verse) {
        Verse = verse;
    }

    public String getChapterName() {
        return ChapterName;
    }

    public void setChapterName(String chapterName) {
        ChapterName = chapterName;
    }

}
