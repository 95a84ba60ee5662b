/*
 * A plain serializable value holding a custom adhan's code, title and URL, each readable and
 * replaceable through its getter and setter, so instances can travel through Java serialization,
 * such as an Intent extra.
 */
package com.valretec.Fragment.PrayerTime.Adhan;

import java.io.Serializable;

public class AdhanCustom implements Serializable {
    private String Code;
    private String Title;
    private String URL;


    public AdhanCustom(String code, String title, String URL) {
        this.Code = code;
        this.Title = title;
        this.URL = URL;
    }


    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
