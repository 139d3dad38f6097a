/*
 * Holds one read-only image entry parsed by Gson; the image stays a Base64 string and each caption
 * comes in English and Arabic, so the screen picks one by language.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One educational image of a visit, sent as Base64, with its captions.
 */
public class ImagesModel {

    /**
     * Must be decoded before display; nothing here checks the string.
     */
    @SerializedName("ImageBase64")
    @Expose
    private String imageBase64;
    @SerializedName("TitleEn")
    @Expose
    private String titleEn;
    @SerializedName("TitleAr")
    @Expose
    private String titleAr;

    public String getImageBase64() {
        return imageBase64;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getTitleAr() {
        return titleAr;
    }
}
