/*
 * Wraps a single string read from the JSON key "URLWithParamter". Gson matches that key character
 * for character, so it must keep this exact spelling, and the value is null when the key is
 * absent.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CaseSummaryModel {
    @SerializedName("URLWithParamter")
    @Expose
    private String uRLWithParamter;

    /**
     * @return The uRLWithParamter
     */
    public String getURLWithParamter() {
        return uRLWithParamter;
    }

    /**
     * @param URLWithParamter The URLWithParamter
     */
    public void setURLWithParamter(String URLWithParamter) {
        this.uRLWithParamter = URLWithParamter;
    }
}
