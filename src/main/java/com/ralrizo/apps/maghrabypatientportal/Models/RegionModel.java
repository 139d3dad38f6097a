/*
 * Holds one read-only region row parsed by Gson: a code, which MapModel's Region matches, and a
 * display name.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the region (city) list; the first row is a placeholder.
 */
public class RegionModel {

    /**
     * Both are strings; missing keys stay null.
     */
    @SerializedName("RegionCode")
    @Expose
    private String regionCode;
    @SerializedName("RegionName")
    @Expose
    private String regionName;

    public String getRegionCode() {
        return regionCode;
    }

    public String getRegionName() {
        return regionName;
    }
}
