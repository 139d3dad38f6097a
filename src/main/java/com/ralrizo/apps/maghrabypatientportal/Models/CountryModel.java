/*
 * Holds one read-only country row parsed by Gson, with a value, a display text and an
 * abbreviation, all strings.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the country list. The server sends a placeholder first row whose Value and
 * AbbrevCode are "".
 */
public class CountryModel {

    /**
     * Keys are case-sensitive and must match the server's JSON exactly, or Gson leaves the field
     * null.
     */
    @SerializedName("Value")
    @Expose
    private String value;
    @SerializedName("Text")
    @Expose
    private String text;
    @SerializedName("AbbrevCode")
    @Expose
    private String abbrevCode;

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public String getAbbrevCode() {
        return abbrevCode;
    }
}
