/*
 * Holds one read-only pair parsed by Gson, a nationality code and its display name; both are
 * strings, and missing keys stay null.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the nationality list, named in the language asked for.
 */
public class NationalityModel {

    /**
     * Uses the same key as UserModel's Nationality.
     */
    @SerializedName("Nationality")
    @Expose
    private String nationality;
    @SerializedName("NationalityName")
    @Expose
    private String nationalityName;

    public String getNationality() {
        return nationality;
    }

    public String getNationalityName() {
        return nationalityName;
    }
}
