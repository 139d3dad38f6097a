/*
 * Gson fills the three fields from the JSON keys named in @SerializedName; there are no setters,
 * so values change only through parsing.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One main complaint category; mirrors CategoryModel.
 */
public class ComplaintModel {

    /**
     * Integer, not int, so a missing or null CatId stays null, and unboxing it would throw.
     */
    @SerializedName("CatId")
    @Expose
    private Integer catId;
    @SerializedName("CatName")
    @Expose
    private String catName;
    @SerializedName("CatNameAr")
    @Expose
    private String catNameAr;

    public Integer getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public String getCatNameAr() {
        return catNameAr;
    }
}
