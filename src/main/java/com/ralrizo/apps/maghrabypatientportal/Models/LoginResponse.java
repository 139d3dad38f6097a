/*
 * Carries one sign-in reply parsed by Gson: the account record, a message and six booleans.
 * Nothing here ranks the flags, so when several are true, which one wins depends on the order the
 * caller checks them.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One element of the sign-in reply (password or SMS code). User is the account record to
 * save; the flags say what the sign-in screen must do next, and Msg is the text to show when
 * the sign-in is refused. A flag missing from the JSON reads as false.
 */
public class LoginResponse {

    /**
     * Parsed as a nested UserModel; with no User key it stays null, so check for null before using
     * it.
     */
    @SerializedName("User")
    @Expose
    private UserModel user;
    @SerializedName("Msg")
    @Expose
    private String msg;
    /**
     * Primitive booleans also stay false when the JSON value is null, because Gson doesn't set
     * null into a primitive field.
     */
    @SerializedName("NotRegistered")
    @Expose
    private boolean notRegistered;
    @SerializedName("Blocked")
    @Expose
    private boolean blocked;
    @SerializedName("NeedUpdate")
    @Expose
    private boolean needUpdate;
    @SerializedName("NeedActivation")
    @Expose
    private boolean needActivation;
    @SerializedName("NeedChangePassword")
    @Expose
    private boolean needChangePassword;
    @SerializedName("MissingData")
    @Expose
    private boolean missingData;

    public UserModel getUser() {
        return user;
    }

    public String getMsg() {
        return msg;
    }

    public boolean getNotRegistered() {
        return notRegistered;
    }

    public boolean getBlocked() {
        return blocked;
    }

    public boolean getNeedUpdate() {
        return needUpdate;
    }

    public boolean getNeedActivation() {
        return needActivation;
    }

    public boolean getNeedChangePassword() {
        return needChangePassword;
    }

    public boolean getMissingData() {
        return missingData;
    }
}
