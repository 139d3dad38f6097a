/*
 * Holds one read-only option parsed by Gson, with a string code and its English and Arabic names.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One kind of person a complaint can involve.
 */
public class InvolvedModel {

    /**
     * Missing keys leave the fields null.
     */
    @SerializedName("Code")
    @Expose
    private String code;
    @SerializedName("NameEn")
    @Expose
    private String nameEn;
    @SerializedName("NameAr")
    @Expose
    private String nameAr;

    public String getCode() {
        return code;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameAr() {
        return nameAr;
    }
}
