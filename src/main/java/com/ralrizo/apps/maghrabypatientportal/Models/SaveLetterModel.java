/*
 * Holds the reply to saving a letter request as Gson maps it: a request number and a saved
 * message. RequestNo is a boxed Integer, so it stays null when the key is missing.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveLetterModel {

    @Expose
    @SerializedName("RequestNo")
    private Integer requestNo;
    @Expose
    @SerializedName("MsgSaved")
    private String msgSaved;

    public Integer getRequestNo() {
        return requestNo;
    }

    public void setRequestNo(Integer requestNo) {
        this.requestNo = requestNo;
    }

    public String getMsgSaved() {
        return msgSaved;
    }

    public void setMsgSaved(String msgSaved) {
        this.msgSaved = msgSaved;
    }

}
