/*
 * Holds one read-only branch row parsed by Gson: its display name, its code and the branch's own
 * service URL, each a string.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the branch list; the first row is a placeholder.
 */
public class HospitalModel {

    @SerializedName("HospitalName")
    @Expose
    private String hospitalName;
    @SerializedName("HospitalCode")
    @Expose
    private String hospitalCode;
    /**
     * The URL is kept as sent; APIClient.portalUrl replaces its origin only when it begins with
     * the portal origin.
     */
    @SerializedName("HospitalServiceURL")
    @Expose
    private String hospitalServiceURL;

    public String getHospitalName() {
        return hospitalName;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getHospitalServiceURL() {
        return hospitalServiceURL;
    }
}
