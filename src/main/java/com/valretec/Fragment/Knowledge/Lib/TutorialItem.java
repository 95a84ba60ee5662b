/*
 * One entry of a tutorial, mapped from JSON by Gson through the @SerializedName keys. It is
 * Serializable so it travels inside its parent Tutorial.
 */
package com.valretec.Fragment.Knowledge.Lib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TutorialItem implements Serializable {
    @SerializedName("Title")
    private String Title;
    @SerializedName("SubTitle")
    private String SubTitle;
    @SerializedName("Content")
    private String Content;
    @SerializedName("DirectionImage")
    private String DirectionImage;
    @SerializedName("Image")
    private String Image;
    /**
     * When not empty, downloaded and looked up under the parent tutorial's Code, with this song
     * name as the sub-code.
     */
    @SerializedName("Song")
    private String Song;
    @SerializedName("PremiumSong")
    private boolean PremiumSong;


    /*Getter and Setter*/
    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getDirectionImage() {
        return DirectionImage;
    }

    public void setDirectionImage(String directionImage) {
        DirectionImage = directionImage;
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

    public boolean isPremiumSong() {
        return PremiumSong;
    }

    public void setPremiumSong(boolean premiumSong) {
        PremiumSong = premiumSong;
    }
}
