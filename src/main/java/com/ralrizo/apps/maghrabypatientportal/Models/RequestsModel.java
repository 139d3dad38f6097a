/*
 * Holds one service entry as Gson maps it from JSON: a sequence ID, a code, English and Arabic
 * names, a URL, a money value and two flags, each bound to the key in its @SerializedName. The
 * accessors only get or set single fields, and nothing is validated or derived.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestsModel {

    @Expose
    @SerializedName("ServiceSeqID")
    private String serviceSeqID;
    @Expose
    @SerializedName("ServiceCode")
    private String serviceCode;
    @Expose
    @SerializedName("ServiceNameEn")
    private String serviceNameEn;
    @Expose
    @SerializedName("ServiceNameAR")
    private String serviceNameAR;
    @Expose
    @SerializedName("ServiceUrl")
    private String serviceUrl;
    /**
     * The money amount is a string, so it is neither parsed nor rounded here. Callers must convert
     * it before doing arithmetic.
     */
    @Expose
    @SerializedName("ServiceMoney")
    private String serviceMoney;
    /**
     * Both flags are boxed Boolean values that stay null when the key is absent, so a null check
     * is needed before treating either one as true or false.
     */
    @Expose
    @SerializedName("ActiveFlag")
    private Boolean activeFlag;
    @Expose
    @SerializedName("ServicelinkedFlag")
    private Boolean servicelinkedFlag;

    public String getServiceSeqID() {
        return serviceSeqID;
    }

    public void setServiceSeqID(String serviceSeqID) {
        this.serviceSeqID = serviceSeqID;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getServiceNameEn() {
        return serviceNameEn;
    }

    public void setServiceNameEn(String serviceNameEn) {
        this.serviceNameEn = serviceNameEn;
    }

    public String getServiceNameAR() {
        return serviceNameAR;
    }

    public void setServiceNameAR(String serviceNameAR) {
        this.serviceNameAR = serviceNameAR;
    }

    public String getServiceMoney() {
        return serviceMoney;
    }

    public void setServiceMoney(String serviceMoney) {
        this.serviceMoney = serviceMoney;
    }

    public Boolean getActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(Boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public Boolean getServicelinkedFlag() {
        return servicelinkedFlag;
    }

    public void setServicelinkedFlag(Boolean servicelinkedFlag) {
        this.servicelinkedFlag = servicelinkedFlag;
    }

    /**
     * The URL is returned as the raw string received, with no format check.
     */
    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }
}
