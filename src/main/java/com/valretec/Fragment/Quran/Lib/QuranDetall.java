/*
 * Serializable bundle of three parallel Chapter objects for the same chapter (Arabic,
 * transliteration and translation), plus the language code of the translation and an optional
 * CheckPointQuran reading position. Because it is Serializable, it can be handed to another screen
 * as one value.
 */
package com.valretec.Fragment.Quran.Lib;

import java.io.Serializable;

public class QuranDetall implements Serializable {

    private String CodeLanguage;
    private Chapter chapter_arab;
    private Chapter chapter_transliteration;
    private Chapter chapter_translate;
    private CheckPointQuran CheckPoint;

    /**
     * Only the Arabic chapter is created; the transliteration, translation, checkpoint and
     * language code stay null until their setters are called.
     */
    public QuranDetall(){

        this.chapter_arab = new Chapter();
    }

    /**
     * The code parameter comes first here but is assigned last; the order has no effect because no
     * assignment depends on another.
     */
    public QuranDetall(String CodeLanguage,Chapter chapterArab,Chapter chapterTransliteration,Chapter chapterTranslate,CheckPointQuran CheckPointQuran){

        this.chapter_arab = chapterArab;
        this.chapter_transliteration = chapterTransliteration;
        this.chapter_translate = chapterTranslate;
        this.CheckPoint = CheckPointQuran;
        this.CodeLanguage = CodeLanguage;
    }

    public Chapter getChapter_arab() {
        return chapter_arab;
    }

    public void setChapter_arab(Chapter chapter_arab) {
        this.chapter_arab = chapter_arab;
    }

    public Chapter getChapter_transliteration() {
        return chapter_transliteration;
    }

    public void setChapter_transliteration(Chapter chapter_transliteration) {
        this.chapter_transliteration = chapter_transliteration;
    }

    public Chapter getChapter_translate() {
        return chapter_translate;
    }

    public void setChapter_translate(Chapter chapter_translate) {
        this.chapter_translate = chapter_translate;
    }

    public CheckPointQuran getCheckPoint() {
        return CheckPoint;
    }

    public void setCheckPoint(CheckPointQuran checkPoint) {
        CheckPoint = checkPoint;
    }

    public String getCodeLanguage() {
        return CodeLanguage;
    }

    public void setCodeLanguage(String codeLanguage) {
        CodeLanguage = codeLanguage;
    }
}
