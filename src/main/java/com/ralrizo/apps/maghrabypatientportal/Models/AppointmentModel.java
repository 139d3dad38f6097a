/*
 * Carries the server's reply to an appointment request, which Gson fills by matching each
 * @SerializedName key to its field: "MR" to mr, "appNumber" to appNumber, "errorCode" to errorCode
 * and "Msg" to msg. Any key missing from the JSON leaves its field null, so callers must allow for
 * null from every getter.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppointmentModel {
    @SerializedName("MR")
    @Expose
    private String mr;
    @SerializedName("appNumber")
    @Expose
    private String appNumber;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * This field is declared after its getter and setter. Field order in Java has no effect on
     * access or on which JSON key fills it.
     */
    @SerializedName("errorCode")
    @Expose
    private String errorCode;
    @SerializedName("Msg")
    @Expose
    private String msg;

    /**
     * 
     * @return
     *     The mr
     */
    public String getMr() {
        return mr;
    }

    /**
     * 
     * @param mr
     *     The MR
     */
    public void setMr(String mr) {
        this.mr = mr;
    }

    /**
     * 
     * @return
     *     The appNumber
     */
    public String getAppNumber() {
        return appNumber;
    }

    /**
     * 
     * @param appNumber
     *     The appNumber
     */
    public void setAppNumber(String appNumber) {
        this.appNumber = appNumber;
    }

    /**
     * 
     * @return
     *     The msg
     */
    public String getMsg() {
        return msg;
    }

    /**
     * 
     * @param msg
     *     The Msg
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

}
