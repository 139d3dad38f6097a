/*
 * Holds the reply to a sign-up call as Gson maps it: an activation code, a VMR ID and several
 * error strings. Its JSON keys are lower camel case, and Gson matches keys case-sensitively, so a
 * key sent as ActivationCode would leave the field null.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignUpModel {

    @Expose
    @SerializedName("activationCode")
    private String activationCode;
    /**
     * Each error is a string rather than a flag. When the reply omits a key, the field is null, so
     * callers must handle null as well as whatever text the server sends.
     */
    @Expose
    @SerializedName("errorConn")
    private String errorConn;
    @Expose
    @SerializedName("errorMail")
    private String errorMail;
    @Expose
    @SerializedName("errorSMS")
    private String errorSMS;
    @Expose
    @SerializedName("errorHacker")
    private String errorHacker;
    /**
     * The ID is kept as text, so leading zeros survive.
     */
    @Expose
    @SerializedName("vmrId")
    private String vmrId;
    @Expose
    @SerializedName("errorMsg")
    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getVmrId() {
        return vmrId;
    }

    public void setVmrId(String vmrId) {
        this.vmrId = vmrId;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public String getErrorConn() {
        return errorConn;
    }

    public void setErrorConn(String errorConn) {
        this.errorConn = errorConn;
    }

    public String getErrorMail() {
        return errorMail;
    }

    public void setErrorMail(String errorMail) {
        this.errorMail = errorMail;
    }

    public String getErrorSMS() {
        return errorSMS;
    }

    public void setErrorSMS(String errorSMS) {
        this.errorSMS = errorSMS;
    }

    public String getErrorHacker() {
        return errorHacker;
    }

    public void setErrorHacker(String errorHacker) {
        this.errorHacker = errorHacker;
    }
}
