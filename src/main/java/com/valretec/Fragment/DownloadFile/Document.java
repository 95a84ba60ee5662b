/*
 * Holds one download's description: its category, two codes, a remote URL and two storage paths,
 * all as plain mutable fields. It is Serializable, so an instance can be written out or passed
 * whole. Only the category and codes are set at construction; the URL and paths stay null until
 * their setters run.
 */
package com.valretec.Fragment.DownloadFile;

import java.io.Serializable;

public class Document implements Serializable {

    /**
     * The three categories a download can belong to.
     */
    public enum TypeDownload {
        DOWNLOAD_ADHAN,
        DOWNLOAD_QURAN,
        DOWNLOAD_KNOWLEDGE
    }

    /**
     * The field shares the enum's name; Java tells them apart by context, so declarations still
     * see the type.
     */
    private TypeDownload TypeDownload;
    private String Code;
    private String SubCode;
    private String UrlMemory;
    private String urlhttp;

    /**
     * Kept apart from UrlMemory; nothing here keeps the two paths consistent.
     */
    private String UrlMemoryAbsolute;

    /**
     * Takes arguments without checks, so any of them may be null.
     */
    public Document(TypeDownload TypeDownload, String Code, String SubCode) {
        this.TypeDownload = TypeDownload;
        this.Code = Code;
        this.SubCode = SubCode;
    }

    public TypeDownload getTypeDownload() {
        return TypeDownload;
    }

    public void setTypeDownload(TypeDownload typeDownload) {
        TypeDownload = typeDownload;
    }

    public String getSubCode() {
        return SubCode;
    }

    public void setSubCode(String subCode) {
        SubCode = subCode;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getUrlMemory() {
        return UrlMemory;
    }

    public void setUrlMemory(String urlMemory) {
        UrlMemory = urlMemory;
    }

    public String getUrlhttp() {
        return urlhttp;
    }

    public void setUrlhttp(String urlhttp) {
        this.urlhttp = urlhttp;
    }

    public String getUrlMemoryAbsolute() {
        return UrlMemoryAbsolute;
    }

    public void setUrlMemoryAbsolute(String urlMemoryAbsolute) {
        UrlMemoryAbsolute = urlMemoryAbsolute;
    }

}
