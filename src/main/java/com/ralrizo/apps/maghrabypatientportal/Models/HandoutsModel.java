/*
 * Maps one JSON record with keys DOCCODE, DOCTYPE, DOCPATH, DOCDISPLAYNAMENL and DOCDISPLAYNAMENA
 * onto fields through Gson. It runs no checks or conversion, so each getter returns exactly what
 * was parsed, or null for a missing key.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HandoutsModel {

    /**
     * Boxed Integer, so an absent DOCCODE stays null; assigning getDoccode() to an int then throws
     * NullPointerException.
     */
    @SerializedName("DOCCODE")
    @Expose
    private Integer doccode;
    @SerializedName("DOCTYPE")
    @Expose
    private String doctype;
    @SerializedName("DOCPATH")
    @Expose
    private String docpath;
    /**
     * Both display name variants are stored side by side; nothing here chooses between them.
     */
    @SerializedName("DOCDISPLAYNAMENL")
    @Expose
    private String docdisplaynamenl;
    @SerializedName("DOCDISPLAYNAMENA")
    @Expose
    private String docdisplaynamena;

    public Integer getDoccode() {
        return doccode;
    }

    public void setDoccode(Integer doccode) {
        this.doccode = doccode;
    }

    public String getDoctype() {
        return doctype;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public String getDocpath() {
        return docpath;
    }

    public void setDocpath(String docpath) {
        this.docpath = docpath;
    }

    public String getDocdisplaynamenl() {
        return docdisplaynamenl;
    }

    public void setDocdisplaynamenl(String docdisplaynamenl) {
        this.docdisplaynamenl = docdisplaynamenl;
    }

    public String getDocdisplaynamena() {
        return docdisplaynamena;
    }

    public void setDocdisplaynamena(String docdisplaynamena) {
        this.docdisplaynamena = docdisplaynamena;
    }


}
