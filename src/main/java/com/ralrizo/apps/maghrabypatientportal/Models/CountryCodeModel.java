/*
 * Holds one read-only row parsed by Gson: the country's name, its map code and its dialling code,
 * all kept as strings.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the phone country-code list used by registration.
 */
public class CountryCodeModel {

    @SerializedName("CountryName")
    @Expose
    private String countryName;
    /**
     * Uses the same JSON keys as UserModel's CountryMapCode and CallPhoneCode, so a user's codes
     * can be matched against this list by string equality.
     */
    @SerializedName("CountryMapCode")
    @Expose
    private String countryMapCode;
    @SerializedName("CallPhoneCode")
    @Expose
    private String callPhoneCode;

    public String getCountryName() {
        return countryName;
    }

    public String getCountryMapCode() {
        return countryMapCode;
    }

    public String getCallPhoneCode() {
        return callPhoneCode;
    }
}
