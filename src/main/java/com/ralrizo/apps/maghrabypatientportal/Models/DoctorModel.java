/*
 * Holds one read-only doctor record parsed by Gson, with English and Arabic names and speciality
 * names side by side, so a screen picks one pair by language.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One doctor of a speciality. DoctorImage is Base64 or null.
 */
public class DoctorModel {

    /**
     * Code and SpecialityCode are strings, so compare them with equals, not ==.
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
    @SerializedName("SpecNameEn")
    @Expose
    private String specNameEn;
    @SerializedName("SpecNameAr")
    @Expose
    private String specNameAr;
    @SerializedName("SpecialityCode")
    @Expose
    private String specialityCode;
    /**
     * A photo, when present, has to be Base64-decoded to bytes before it can be shown; no decoding
     * happens here.
     */
    @SerializedName("DoctorImage")
    @Expose
    private String doctorImage;

    public String getCode() {
        return code;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameAr() {
        return nameAr;
    }

    public String getSpecNameEn() {
        return specNameEn;
    }

    public String getSpecNameAr() {
        return specNameAr;
    }

    public String getSpecialityCode() {
        return specialityCode;
    }

    public String getDoctorImage() {
        return doctorImage;
    }
}
