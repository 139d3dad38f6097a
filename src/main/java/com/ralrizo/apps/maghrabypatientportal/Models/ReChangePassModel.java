/*
 * Holds a reply that Gson fills from JSON: a vmrId, an activationCode and five separate error
 * strings. Each is a String that starts null.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReChangePassModel
{
    /**
     * The five error keys are distinct fields, and nothing combines them. A caller checking for
     * failure has to test each one, and an absent key reads as null, not as an empty string.
     */
    @SerializedName("errorMsg")
    @Expose
    private String errorMsg;
    @SerializedName("vmrId")
    @Expose
    private String vmrId;
    /**
     * vmrId and activationCode are kept as text whether the JSON sends a string or a number, so
     * comparisons must use equals, not ==.
     */
    @SerializedName("activationCode")
    @Expose
    private String activationCode;
    @SerializedName("errorConn")
    @Expose
    private String errorConn;
    @SerializedName("errorSMS")
    @Expose
    private String errorSMS;
    @SerializedName("errorHacker")
    @Expose
    private String errorHacker;
    @SerializedName("errorMail")
    @Expose
    private String errorMail;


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
