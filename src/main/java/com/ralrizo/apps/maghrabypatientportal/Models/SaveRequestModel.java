/*
 * Holds the reply to saving a request, mapped by Gson from the keys RequestNo and MsgSaved. The
 * number is an Integer object and stays null if the reply omits it, so check it before unboxing.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveRequestModel {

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
