package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A POJO model for Doctor Profile json parsing from webservice result
 *
 */
public class DocProfileModel {

    /**
     * Subject and content come in parallel English and Arabic keys. Nothing here requires the two
     * lists to be the same length.
     */
    @SerializedName("mainSubjectEn")
    @Expose
    private String mainSubjectEn;
    @SerializedName("mainSubjectAr")
    @Expose
    private String mainSubjectAr;
    /**
     * Initialised to null, so if the key is absent the getter returns null, not an empty list.
     * Callers must check before iterating.
     */
    @SerializedName("contentEnList")
    @Expose
    private List<String> contentEnList = null;
    @SerializedName("contentArList")
    @Expose
    private List<String> contentArList = null;

    /**
     * @return The mainSubjectEn
     */
    public String getMainSubjectEn() {
        return mainSubjectEn;
    }

    /**
     * @param mainSubjectEn The mainSubjectEn
     */
    public void setMainSubjectEn(String mainSubjectEn) {
        this.mainSubjectEn = mainSubjectEn;
    }

    /**
     * @return The mainSubjectAr
     */
    public String getMainSubjectAr() {
        return mainSubjectAr;
    }

    /**
     * @param mainSubjectAr The mainSubjectAr
     */
    public void setMainSubjectAr(String mainSubjectAr) {
        this.mainSubjectAr = mainSubjectAr;
    }

    /**
     * @return The contentEnList
     */
    public List<String> getContentEnList() {
        // Returns the stored list itself, so a caller's changes alter this model.
        return contentEnList;
    }

    /**
     * @param contentEnList The contentEnList
     */
    public void setContentEnList(List<String> contentEnList) {
        this.contentEnList = contentEnList;
    }

    /**
     * @return The contentArList
     */
    public List<String> getContentArList() {
        return contentArList;
    }

    /**
     * @param contentArList The contentArList
     */
    public void setContentArList(List<String> contentArList) {
        this.contentArList = contentArList;
    }

}
