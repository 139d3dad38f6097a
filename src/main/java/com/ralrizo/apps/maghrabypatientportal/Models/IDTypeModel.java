/*
 * Holds one ID type as Gson reads it from JSON: a name and code plus the length, letter, number
 * and starting-text values sent with it. The class only stores these values and runs no check
 * against them itself.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IDTypeModel {
    @SerializedName("IDName")
    @Expose
    private String iDName;
    @SerializedName("IDCode")
    @Expose
    private String iDCode;
    /**
     * The length arrives as a String, so callers must parse it. Integer.parseInt("10") gives 10,
     * while a null or non-digit value throws NumberFormatException.
     */
    @SerializedName("IDLength")
    @Expose
    private String iDLength;
    /**
     * Boolean, not boolean: a missing key leaves null, which throws NullPointerException when
     * unboxed in an if test.
     */
    @SerializedName("AcceptLetters")
    @Expose
    private Boolean acceptLetters;
    @SerializedName("AcceptNumber")
    @Expose
    private Boolean acceptNumber;
    @SerializedName("StartWith")
    @Expose
    private String startWith;

    public String getIDName() {
        return iDName;
    }

    public void setIDName(String iDName) {
        this.iDName = iDName;
    }

    public String getIDCode() {
        return iDCode;
    }

    public void setIDCode(String iDCode) {
        this.iDCode = iDCode;
    }

    public String getIDLength() {
        return iDLength;
    }

    public void setIDLength(String iDLength) {
        this.iDLength = iDLength;
    }

    public Boolean getAcceptLetters() {
        return acceptLetters;
    }

    public void setAcceptLetters(Boolean acceptLetters) {
        this.acceptLetters = acceptLetters;
    }

    public Boolean getAcceptNumber() {
        return acceptNumber;
    }

    public void setAcceptNumber(Boolean acceptNumber) {
        this.acceptNumber = acceptNumber;
    }

    public String getStartWith() {
        return startWith;
    }

    public void setStartWith(String startWith) {
        this.startWith = startWith;
    }
}
