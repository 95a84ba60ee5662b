/*
 * Gson root wrapper for the "Tutorials" list, which stays null until set or parsed; the fragment
 * checks for that before use.
 */
package com.valretec.Fragment.Knowledge.Lib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Tutorials implements Serializable {
    @SerializedName("Tutorials")
    private List< Tutorial > Tutorials;

    /*Getter and Setter*/
    public List<Tutorial> getTutorials() {
        return Tutorials;
    }
    public void setTutorials(List<Tutorial> tutorials) {
        Tutorials = tutorials;
    }
}
