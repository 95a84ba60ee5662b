/*
 * Gson-mapped verse whose JSON keys "VerseID" and "Value" carry the verse number as a string and
 * its text; Chapter holds an ordered list of these.
 */
package com.valretec.Fragment.Quran.Lib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Verse implements Serializable {

    @SerializedName("VerseID")
    private String VerseID;

    @SerializedName("Value")
    private String Value;

    /**
     * This is the only constructor, so code that builds a Verse directly must supply both the ID
     * and the text.
     */
    public Verse(String VerseID,String Value){
        this.VerseID = VerseID;
        this.Value = Value;
    }

    public String getVerseID() {
        return VerseID;
    }

    public void setVerseID(String verseID) {
        VerseID = verseID;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
