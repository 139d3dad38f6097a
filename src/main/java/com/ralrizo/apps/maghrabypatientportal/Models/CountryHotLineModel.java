/*
 * Maps one country entry from JSON: a name under "CountryName", its AR variant under
 * "CountryNameAR" and a hotline under "CountryHotLine". Only the name comes in two variants; the
 * single hotline value is shared by both.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CountryHotLineModel {

    @SerializedName("CountryName")
    @Expose
    private String countryName;
    @SerializedName("CountryNameAR")
    @Expose
    private String countryNameAR;
    /**
     * Kept as a String rather than a number, so a leading plus sign, leading zeros or spacing in
     * the number survive parsing unchanged.
     */
    @SerializedName("CountryHotLine")
    @Expose
    private String countryHotLine;

    /**
     * @return The countryName
     */
    public String getCountryName() {
        return countryName;
    }

    /**
     * @param countryName The CountryName
     */
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * @return The countryNameAR
     */
    public String getCountryNameAR() {
        return countryNameAR;
    }

    /**
     * @param countryNameAR The CountryNameAR
     */
    public void setCountryNameAR(String countryNameAR) {
        this.countryNameAR = countryNameAR;
    }

    /**
     * @return The countryHotLine
     */
    public String getCountryHotLine() {
        return countryHotLine;
    }

    /**
     * @param countryHotLine The CountryHotLine
     */
    public void setCountryHotLine(String countryHotLine) {
        this.countryHotLine = countryHotLine;
    }

}
