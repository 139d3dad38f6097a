package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A POJO model for Category json parsing from webservice result
 */
public class CategoryModel {

    /**
     * Integer rather than int, so a missing or null CatId stays null. Auto-unboxing it into an int
     * throws NullPointerException.
     */
    @SerializedName("CatId")
    @Expose
    private Integer catId;
    @SerializedName("CatName")
    @Expose
    private String catName;
    /**
     * This key is "CatNameAr" while some other models use "AR". Each must match its own service
     * response exactly or the field stays null.
     */
    @SerializedName("CatNameAr")
    @Expose
    private String catNameAr;
    @SerializedName("CatManagerName")
    @Expose
    private String catManagerName;
    /**
     * Manager name and email are plain strings with no format check here.
     */
    @SerializedName("CatManagerEmail")
    @Expose
    private String catManagerEmail;

    /**
     * @return The catId
     */
    public Integer getCatId() {
        return catId;
    }

    /**
     * @param catId The CatId
     */
    public void setCatId(Integer catId) {
        this.catId = catId;
    }

    /**
     * @return The catName
     */
    public String getCatName() {
        return catName;
    }

    /**
     * @param catName The CatName
     */
    public void setCatName(String catName) {
        this.catName = catName;
    }

    /**
     * @return The catNameAr
     */
    public String getCatNameAr() {
        return catNameAr;
    }

    /**
     * @param catNameAr The CatNameAr
     */
    public void setCatNameAr(String catNameAr) {
        this.catNameAr = catNameAr;
    }

    /**
     * @return The catManagerName
     */
    public String getCatManagerName() {
        return catManagerName;
    }

    /**
     * @param catManagerName The CatManagerName
     */
    public void setCatManagerName(String catManagerName) {
        this.catManagerName = catManagerName;
    }

    /**
     * @return The catManagerEmail
     */
    public String getCatManagerEmail() {
        return catManagerEmail;
    }

    /**
     * @param catManagerEmail The CatManagerEmail
     */
    public void setCatManagerEmail(String catManagerEmail) {
        this.catManagerEmail = catManagerEmail;
    }

}
