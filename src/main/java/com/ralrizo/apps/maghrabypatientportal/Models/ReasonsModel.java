/*
 * Holds one cancellation reason read by Gson from JSON: a code and its name under two keys.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReasonsModel
{
    @SerializedName("cancelCode")
    @Expose
    private String cancelCode;
    /**
     * cancelNameAr and cancelNameEn are independent. An absent one stays null with no fallback to
     * the other, so code that displays a name must check the one it uses.
     */
    @SerializedName("cancelNameAr")
    @Expose
    private String cancelNameAr;
    @SerializedName("cancelNameEn")
    @Expose
    private String cancelNameEn;

    public String getCancelCode() {
        return cancelCode;
    }

    public void setCancelCode(String cancelCode) {
        this.cancelCode = cancelCode;
    }

    public String getCancelNameAr() {
        return cancelNameAr;
    }

    public void setCancelNameAr(String cancelNameAr) {
        this.cancelNameAr = cancelNameAr;
    }

    public String getCancelNameEn() {
        return cancelNameEn;
    }

    public void setCancelNameEn(String cancelNameEn) {
        this.cancelNameEn = cancelNameEn;
    }

}
