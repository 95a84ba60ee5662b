/*
 * Serializable record of one reading position: the language code, the chapter ID and title, the
 * verse ID, and that verse's Arabic text, transliteration and translation. The two lookup methods
 * turn a language code into a small flag drawable or a localized language name. Both fall back to
 * English for any code other than "en", "fr", "es" or "ar".
 */
package com.valretec.Fragment.Quran.Lib;

import android.content.Context;

import com.valretec.R;

import java.io.Serializable;

public class CheckPointQuran implements Serializable {

    private String CodeLanguage;
    private String ChapterID;
    private String VerseID;
    private String ContentArab;
    private String ContentTranslate;
    private String ContentTransliteration;
    private String ChapterTitle;

    public CheckPointQuran(){

    }

    /**
     * The argument order differs from the field order: the title comes before the verse ID, and
     * the transliteration comes before the translation, so positional callers must follow this
     * signature.
     */
    public CheckPointQuran(String CodeLanguage,String ChapterID,String ChapterTitle,String VerseID,String ContentArab,String ContentTransliteration,String ContentTranslate){

        this.CodeLanguage = CodeLanguage;
        this.ChapterID = ChapterID;
        this.VerseID = VerseID;
        this.ContentArab = ContentArab;
        this.ContentTransliteration = ContentTransliteration;
        this.ContentTranslate = ContentTranslate;
        this.ChapterTitle = ChapterTitle;
    }

    public String getCodeLanguage() {
        return CodeLanguage;
    }

    /**
     * Uses the argument, not the stored CodeLanguage field, which it shadows; pass
     * getCodeLanguage() to get the icon for this checkpoint.
     */
    public int GetResourceImageLanguage(String CodeLanguage){

        // The English icon is the default, so an unmatched code such as "de" returns the English
        // icon.
        int Res = R.drawable.icon_language_small_en;

        // A switch on a String calls hashCode on it, so a null code throws NullPointerException
        // here instead of falling back to English.
        switch (CodeLanguage){

            case  "en": { Res = R.drawable.icon_language_small_en; break; }
            case "fr": { Res = R.drawable.icon_language_small_fr; break; }
            case "es": { Res = R.drawable.icon_language_small_es; break; }
            case "ar": { Res = R.drawable.icon_language_small_ar; break; }
        }

        return Res;

    }

    /**
     * Same mapping as GetResourceImageLanguage, but it reads localized strings through the
     * context's resources; the context must be non-null, and so must the code because of the
     * String switch.
     */
    public String GetLibLanguage(Context context, String CodeLanguage){

        // The English label is read first so that any unmatched code returns it, for example "de"
        // gives the lib_english string.
        String Lib = context.getResources().getString(R.string.lib_english);

        switch (CodeLanguage){

            case  "en": { Lib = context.getResources().getString(R.string.lib_english); break; }
            case "fr": { Lib = context.getResources().getString(R.string.lib_french); break; }
            case "es": { Lib = context.getResources().getString(R.string.lib_spanish); break; }
            case "ar": { Lib = context.getResources().getString(R.string.lib_arabic); break; }
        }

        return Lib;
    }

    public void setCodeLanguage(String codeLanguage) {
        CodeLanguage = codeLanguage;
    }

    public String getChapterID() {
        return ChapterID;
    }

    public void setChapterID(String chapterID) {
        ChapterID = chapterID;
    }

    public String getVerseID() {
        return VerseID;
    }

    public void setVerseID(String verseID) {
        VerseID = verseID;
    }

    public String getContentArab() {
        return ContentArab;
    }

    public void setContentArab(String contentArab) {
        ContentArab = contentArab;
    }

    public String getContentTranslate() {
        return ContentTranslate;
    }

    public void setContentTranslate(String contentTranslate) {
        ContentTranslate = contentTranslate;
    }

    public String getChapterTitle() {
        return ChapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        ChapterTitle = chapterTitle;
    }

    public String getContentTransliteration() {
        return ContentTransliteration;
    }

    public void setContentTransliteration(String contentTransliteration) {
        ContentTransliteration = contentTransliteration;
    }
}
