/*
 * Holds a list of Document entries in one Serializable object, so the knowledge screens can pass
 * the whole download list as a single Intent extra.
 */
package com.valretec.Fragment.DownloadFile;

import java.io.Serializable;
import java.util.List;

public class LstDocuments implements Serializable {

    List<Document> lstDocuments;

    public LstDocuments(List<Document> lstDocuments) {
        this.lstDocuments = lstDocuments;
    }

    public List<Document> getLstDocuments() {
        return lstDocuments;
    }

    public void setLstDocuments(List<Document> lstDocuments) {
        this.lstDocuments = lstDocuments;
    }
}
