/*
 * Root Gson object for a full text: the JSON key "Quran" maps to the list of Chapter entries, and
 * the no-argument constructor starts that list empty.
 */
package com.valretec.Fragment.Quran.Lib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Quran implements Serializable {

    @SerializedName("Quran")
    private List<Chapter> Chapter;

    public Quran(){
        this.Chapter = new ArrayList<>();
    }

    public List<Chapter> getChapter() {
        return Chapter;
    }

    public void setChapter(List<Chapter> chapter) {
        Chapter = chapter;
    }
}
