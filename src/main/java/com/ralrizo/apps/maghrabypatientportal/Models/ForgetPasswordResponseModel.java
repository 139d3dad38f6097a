/*
 * Carries the reply keys EmailAddress, LastFourCharMobile and Msg. Gson writes them into the
 * private fields by reflection, so the setters serve only code that builds an instance by hand.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForgetPasswordResponseModel {

    @SerializedName("EmailAddress")
    @Expose
    private String emailAddress;
    /**
     * Kept as text, so any leading zeros in the value survive; a key absent from the JSON leaves
     * it null.
     */
    @SerializedName("LastFourCharMobile")
    @Expose
    private String lastFourCharMobile;
    @SerializedName("Msg")
    @Expose
    private String msg;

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

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
