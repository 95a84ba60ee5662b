/*
 * Gson-mapped tutorial record whose fields are bound to the JSON keys named in @SerializedName. It
 * is Serializable, so a whole Tutorial, items included, can travel as an Intent extra to the
 * tutorial screen. Its own Song and each item's Song are matched against downloaded documents
 * under this tutorial's Code.
 */
package com.valretec.Fragment.Knowledge.Lib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Tutorial implements Serializable {
    /**
     * The key that tutorial opens are logged under, and under which all of its songs, its own and
     * its items', are stored as downloads.
     */
    @SerializedName("Code")
    private String Code;

    @SerializedName("Type")
    private String Type;
    @SerializedName("TypeMenu")
    private String TypeMenu;

    @SerializedName("Title")
    private String Title;
    @SerializedName("Description")
    private String Description;
    @SerializedName("Image")
    private String Image;
    /**
     * When not empty, this song is pending download until AsKnowledgeSettings holds a path for
     * this Code with the song as sub-code.
     */
    @SerializedName("Song")
    private String Song;
    /**
     * Child entries, read by the fragment without a null check, so parsed data must include the
     * list.
     */
    @SerializedName("TutorialItems")
    private List< TutorialItem > TutorialItems;

    @SerializedName("Premium")
    private boolean Premium;

    @SerializedName("PremiumSound")
    private boolean PremiumSound;


    /*Getter and Setter*/
    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getTypeMenu() {
        return TypeMenu;
    }

    public void setTypeMenu(String typeMenu) {
        TypeMenu = typeMenu;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getSong() {
        return Song;
    }

    public void setSong(String song) {
        Song = song;
    }

    public List<TutorialItem> getTutorialItems() {
        return TutorialItems;
    }

    public void setTutorialItems(List<TutorialItem> tutorialItems) {
        TutorialItems = tutorialItems;
    }

    public boolean isPremium() {
        return Premium;
    }

    public void setPremium(boolean premium) {
        Premium = premium;
    }

    public boolean isPremiumSound() {
        return PremiumSound;
    }

    public void setPremiumSound(boolean premiumSound) {
        PremiumSound = premiumSound;
    }
}
