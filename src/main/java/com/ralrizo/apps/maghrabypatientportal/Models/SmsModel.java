/*
 * Holds the reply to an SMS step as Gson maps it: a message, a VMR, the last four characters of a
 * mobile number and an encrypted data string. The encrypted value is only stored and returned;
 * nothing here decrypts or checks it.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SmsModel {


    @Expose
    @SerializedName("Msg")
    private String msg;
    @Expose
    @SerializedName("VMR")
    private String VMR;
    /**
     * Kept as a string so that leading zeros are not lost.
     */
    @Expose
    @SerializedName("LastFourCharMobile")
    private String lastFourCharMobile;
    @Expose
    @SerializedName("EncryptData")
    private String encryptData;

    public String getVMR() {
        return VMR;
    }

    public void setVMR(String VMR) {
        this.VMR = VMR;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getLastFourCharMobile() {
        return lastFourCharMobile;
    }

    public void setLastFourCharMobile(String lastFourCharMobile) {
        this.lastFourCharMobile = lastFourCharMobile;
    }

    public String getEncryptData() {
        return encryptData;
    }

    public void setEncryptData(String encryptData) {
        this.encryptData = encryptData;
    }


}
