/*
 * Reading-screen colour theme chosen by an index from 0 to 5. SetRefTheme sends the index to one
 * palette method, and each palette method writes RefTheme and every colour field.
 * GetTemplateQuranStyle maps the same indices to preview drawables. Only RefTheme survives Java
 * serialization. After deserialization every colour is 0 until SetRefTheme is called again with
 * getRefTheme().
 */
package com.valretec.Fragment.Quran.Lib;

import android.graphics.Color;

import com.valretec.R;

import java.io.Serializable;
import java.util.HashMap;

public class StyleThemeQuran implements Serializable {

    /**
     * Colour fields are transient, so they are dropped by serialization and must be rebuilt from
     * RefTheme.
     */
    private transient int colorLetterArab;
    private transient int colorLetterTransliteration;
    private transient int colorLetterTranslate;
    /**
     * The only persisted field; it is the index that SetRefTheme and GetTemplateQuranStyle share.
     */
    private int RefTheme;
    /**
     * No palette method writes markNumber, so it stays 0 unless setMarkNumber is called.
     */
    private transient int markNumber;
    private transient int background_header;
    private transient int background_content;
    private transient int background_general;
    private transient int textColor_header;
    private transient int markColor_header;
    private transient int color_favorite_select;
    private transient int color_favorite_unselect;
    private transient int color_bookmark_select;
    private transient int color_bookmark_unselect;


    /**
     * Keys 0 to 5 match the cases in SetRefTheme, so a key picked from this map can be passed
     * straight to SetRefTheme; a new map is built on every call.
     */
    public HashMap<Integer, Integer> GetTemplateQuranStyle(){

        HashMap<Integer, Integer> Template = new HashMap<>();

        Template.put(0,R.drawable.quranstyle_normal);
        Template.put(1,R.drawable.quranstyle_dark);
        Template.put(2,R.drawable.quranstyle_a1);
        Template.put(3,R.drawable.quranstyle_a2);
        Template.put(4,R.drawable.quranstyle_a3);
        Template.put(5,R.drawable.quranstyle_a4);

        return Template;
    }

    /**
     * Any index outside 0 to 5, such as 7 or -1, applies the normal palette and stores RefTheme 0,
     * so getRefTheme then returns 0 rather than the value passed in.
     */
    public void SetRefTheme(int RefTheme){

        switch (RefTheme){

            case 0: { SetThemeNormal(); break; }
            case 1: { SetThemeDark(); break; }
            case 2: { SetTheme_A1(); break; }
            case 3: { SetTheme_A2(); break; }
            case 4: { SetTheme_A3(); break; }
            case 5: { SetTheme_A4(); break; }
            default: { SetThemeNormal(); break; }
        }

    }

    /**
     * Dark mode overrides the requested index; for example, new StyleThemeQuran(3, true) applies
     * palette 1 and records RefTheme 1.
     */
    public StyleThemeQuran(int RefTheme,boolean isDarkMode){

        if (isDarkMode){

            SetRefTheme(1);
        }
        else {

            SetRefTheme(RefTheme);
        }
    }

    /**
     * Color.parseColor turns "#RRGGBB" into an opaque ARGB int; the general and content
     * backgrounds share one value in this palette.
     */
    public void SetThemeNormal(){

        this.RefTheme = 0;
        this.colorLetterArab = Color.parseColor("#34342A");
        this.colorLetterTransliteration = Color.parseColor("#7D7970");
        this.colorLetterTranslate = Color.parseColor("#B8B29D");
        this.background_general = Color.parseColor("#FEFAEF");
        this.background_content = Color.parseColor("#FEFAEF");
        this.color_bookmark_select = Color.parseColor("#DD352E");
        this.color_bookmark_unselect = Color.parseColor("#E3E4D4");
        this.color_favorite_select = Color.parseColor("#ECC455");
        this.color_favorite_unselect = Color.parseColor("#E3E4D4");
        this.background_header = Color.parseColor("#E3E4D4");
        this.textColor_header = Color.parseColor("#B9B29D");
        this.markColor_header = Color.parseColor("#BEB29A");

    }

    /**
     * "#FFC1BEBB" uses the eight-digit "#AARRGGBB" form that Color.parseColor accepts, with FF
     * giving full opacity.
     */
    public void SetThemeDark(){

        this.RefTheme = 1;
        this.colorLetterArab = Color.parseColor("#ffffff");
        this.colorLetterTransliteration = Color.parseColor("#999795");
        this.colorLetterTranslate = Color.parseColor("#FFC1BEBB");
        this.background_general = Color.parseColor("#252525");
        this.background_content = Color.parseColor("#252525");
        this.background_header = Color.parseColor("#8f8f8f");
        this.color_bookmark_select = Color.parseColor("#DD352E");
        this.color_bookmark_unselect = Color.parseColor("#C0B3AC");
        this.color_favorite_select = Color.parseColor("#ECC455");
        this.color_favorite_unselect = Color.parseColor("#C0B3AC");
        // background_header is written twice in this method; this later assignment is the value
        // that remains.
        this.background_header = Color.parseColor("#6C6C6C");
        this.textColor_header = Color.parseColor("#DDDDDD");
        this.markColor_header = Color.parseColor("#C0B3AC");
    }

    /**
     * Like every palette method, this sets RefTheme to its own case index. It keeps the
     * bookmark-selected and favorite-selected colours used by all six palettes, so only the
     * unselected and text colours vary.
     */
    public void SetTheme_A1(){

        this.RefTheme = 2;
        this.colorLetterArab = Color.parseColor("#000000");
        this.colorLetterTransliteration = Color.parseColor("#5C5245");
        this.colorLetterTranslate = Color.parseColor("#B8B29D");
        this.background_general = Color.parseColor("#E4DDC0");
        this.background_content = Color.parseColor("#E4DDC0");
        this.background_header = Color.parseColor("#ECE4D8");
        this.color_bookmark_select = Color.parseColor("#DD352E");
        this.color_bookmark_unselect = Color.parseColor("#BEB29A");
        this.color_favorite_select = Color.parseColor("#ECC455");
        this.color_favorite_unselect = Color.parseColor("#BEB29A");
        this.background_header = Color.parseColor("#ECE4D8");
        this.textColor_header = Color.parseColor("#B9B29D");
        this.markColor_header = Color.parseColor("#BEB29A");

    }

    /**
     * Palette for index 3; each field it sets overwrites any value left by an earlier palette.
     */
    public void SetTheme_A2(){

        this.RefTheme = 3;
        this.colorLetterArab = Color.parseColor("#000000");
        this.colorLetterTransliteration = Color.parseColor("#666666");
        this.colorLetterTranslate = Color.parseColor("#B8B29D");
        this.background_general = Color.parseColor("#E8F3D1");
        this.background_content = Color.parseColor("#E8F3D1");
        this.background_header = Color.parseColor("#ACCF8B");
        this.color_bookmark_select = Color.parseColor("#DD352E");
        this.color_bookmark_unselect = Color.parseColor("#D3E7C2");
        this.color_favorite_select = Color.parseColor("#ECC455");
        this.color_favorite_unselect = Color.parseColor("#D3E7C2");
        this.background_header = Color.parseColor("#ACCF8B");
        this.textColor_header = Color.parseColor("#284713");
        this.markColor_header = Color.parseColor("#27653C");

    }

    /**
     * Palette for index 4; it follows the same field-by-field pattern as the other palettes.
     */
    public void SetTheme_A3(){

        this.RefTheme = 4;
        this.colorLetterArab = Color.parseColor("#384A55");
        this.colorLetterTransliteration = Color.parseColor("#77949E");
        this.colorLetterTranslate = Color.parseColor("#928466");
        this.background_general = Color.parseColor("#E7E3DA");
        this.background_content = Color.parseColor("#E7E3DA");
        this.background_header = Color.parseColor("#C0B3AC");
        this.color_bookmark_select = Color.parseColor("#DD352E");
        this.color_bookmark_unselect = Color.parseColor("#C0B3AC");
        this.color_favorite_select = Color.parseColor("#ECC455");
        this.color_favorite_unselect = Color.parseColor("#C0B3AC");
        this.background_header = Color.parseColor("#C0B3AC");
        this.textColor_header = Color.parseColor("#9C9074");
        this.markColor_header = Color.parseColor("#DACBB0");

    }

    /**
     * Palette for index 5, the highest index accepted by SetRefTheme and present in
     * GetTemplateQuranStyle.
     */
    public void SetTheme_A4(){

        this.RefTheme = 5;
        this.colorLetterArab = Color.parseColor("#423C31");
        this.colorLetterTransliteration = Color.parseColor("#B7864E");
        this.colorLetterTranslate = Color.parseColor("#956C42");
        this.background_general = Color.parseColor("#EDD89E");
        this.background_content = Color.parseColor("#EDD89E");
        this.background_header = Color.parseColor("#C2994A");
        this.color_bookmark_select = Color.parseColor("#DD352E");
        this.color_bookmark_unselect = Color.parseColor("#DDC69B");
        this.color_favorite_select = Color.parseColor("#ECC455");
        this.color_favorite_unselect = Color.parseColor("#DDC69B");
        this.background_header = Color.parseColor("#C2994A");
        this.textColor_header = Color.parseColor("#F0E3CA");
        this.markColor_header = Color.parseColor("#B78346");

    }



    public int getColorLetterArab() {
        return colorLetterArab;
    }

    public void setColorLetterArab(int colorLetterArab) {
        this.colorLetterArab = colorLetterArab;
    }

    public int getColorLetterTransliteration() {
        return colorLetterTransliteration;
    }

    public void setColorLetterTransliteration(int colorLetterTransliteration) {
        this.colorLetterTransliteration = colorLetterTransliteration;
    }

    public int getColorLetterTranslate() {
        return colorLetterTranslate;
    }

    public void setColorLetterTranslate(int colorLetterTranslate) {
        this.colorLetterTranslate = colorLetterTranslate;
    }

    public int getRefTheme() {
        return RefTheme;
    }

    /**
     * Unlike SetRefTheme, this only stores the index and leaves every colour unchanged, so the
     * colours can disagree with getRefTheme until SetRefTheme is called.
     */
    public void setRefTheme(int refTheme) {
        RefTheme = refTheme;
    }

    public int getBackground_header() {
        return background_header;
    }

    public void setBackground_header(int background_header) {
        this.background_header = background_header;
    }

    public int getBackground_content() {
        return background_content;
    }

    public void setBackground_content(int background_content) {
        this.background_content = background_content;
    }

    public int getBackground_general() {
        return background_general;
    }

    public void setBackground_general(int background_general) {
        this.background_general = background_general;
    }

    public int getMarkNumber() {
        return markNumber;
    }

    /**
     * This is the only way markNumber gets a value other than 0.
     */
    public void setMarkNumber(int markNumber) {
        this.markNumber = markNumber;
    }

    public int getTextColor_header() {
        return textColor_header;
    }

    public void setTextColor_header(int textColor_header) {
        this.textColor_header = textColor_header;
    }

    public int getMarkColor_header() {
        return markColor_header;
    }

    public void setMarkColor_header(int markColor_header) {
        this.markColor_header = markColor_header;
    }

    public int getColor_favorite_select() {
        return color_favorite_select;
    }

    public void setColor_favorite_select(int color_favorite_select) {
        this.color_favorite_select = color_favorite_select;
    }

    public int getColor_favorite_unselect() {
        return color_favorite_unselect;
    }

    public void setColor_favorite_unselect(int color_favorite_unselect) {
        this.color_favorite_unselect = color_favorite_unselect;
    }

    public int getColor_bookmark_select() {
        return color_bookmark_select;
    }

    public void setColor_bookmark_select(int color_bookmark_select) {
        this.color_bookmark_select = color_bookmark_select;
    }

    public int getColor_bookmark_unselect() {
        return color_bookmark_unselect;
    }

    public void setColor_bookmark_unselect(int color_bookmark_unselect) {
        this.color_bookmark_unselect = color_bookmark_unselect;
    }
}
