/*
 * Receives a server reply as one flat object: a "vmrId" and an "activationCode" plus five separate
 * error strings keyed "errorMsg", "errorConn", "errorMail", "errorSMS" and "errorHacker". Each
 * field is filled only when its key appears in the JSON, and every getter returns null for a key
 * the reply omits.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangePasswordModel {
    /**
     * The same seven keys, in the same order, appear in EditMissingDataModel, so one reply shape
     * parses into both classes. A key renamed here is not renamed there.
     */
    @SerializedName("errorMsg")
    @Expose
    private String errorMsg;
    @SerializedName("vmrId")
    @Expose
    private String vmrId;
    @SerializedName("activationCode")
    @Expose
    private String activationCode;
    @SerializedName("errorConn")
    @Expose
    private String errorConn;
    @SerializedName("errorMail")
    @Expose
    private String errorMail;
    @SerializedName("errorSMS")
    @Expose
    private String errorSMS;
    @SerializedName("errorHacker")
    @Expose
    private String errorHacker;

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
