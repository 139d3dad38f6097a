/*
 * Holds one read-only speciality row parsed by Gson, with a code and English and Arabic names.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of a branch's speciality list; the first row is a placeholder.
 */
public class SpecialityModel {

    /**
     * These keys are lower camel case, unlike most replies here, and Gson matches them
     * case-sensitively.
     */
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("nameEn")
    @Expose
    private String nameEn;
    @SerializedName("nameAr")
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
