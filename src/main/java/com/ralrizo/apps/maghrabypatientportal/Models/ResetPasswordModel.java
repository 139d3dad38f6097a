/*
 * Carries the reply to a password reset step as Gson maps it: a message, two Boolean flags and a
 * VMR string. Gson matches the field vMR to the JSON key VMR through its annotation, not through
 * the getVMR method name.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResetPasswordModel {

    @Expose
    @SerializedName("Msg")
    private String msg;
    /**
     * Both flags stay null when the server leaves them out, so unboxing them without a null check
     * throws.
     */
    @Expose
    @SerializedName("CodeExpire")
    private Boolean codeExpire;
    @Expose
    @SerializedName("VMR")
    private String vMR;
    @Expose
    @SerializedName("ErrorVerificationCode")
    private Boolean errorVerificationCode;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Boolean getCodeExpire() {
        return codeExpire;
    }

    public void setCodeExpire(Boolean codeExpire) {
        this.codeExpire = codeExpire;
    }

    public String getVMR() {
        return vMR;
    }

    public void setVMR(String vMR) {
        this.vMR = vMR;
    }

    public Boolean getErrorVerificationCode() {
        return errorVerificationCode;
    }

    public void setErrorVerificationCode(Boolean errorVerificationCode) {
        this.errorVerificationCode = errorVerificationCode;
    }

}
