/*
 * Holds the status of one submitted request as Gson maps it. It covers the serial number, service
 * code and names, VMR, status code and text, the request and reply comments, who replied, and the
 * request date in two forms. Every field is a String, so missing keys leave null and nothing is
 * parsed or checked. Each accessor only reads or replaces one field.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusRequestModel {

    /**
     * The serial number is text, so leading zeros survive.
     */
    @Expose
    @SerializedName("SerialNumber")
    private String serialNumber;
    @Expose
    @SerializedName("ServiceCode")
    private String serviceCode;
    @Expose
    @SerializedName("ServiceNameEn")
    private String serviceNameEn;
    /**
     * The key here is ServiceNameAr, with a lower-case r. Gson matches keys case-sensitively, so a
     * reply that sends ServiceNameAR leaves this field null.
     */
    @Expose
    @SerializedName("ServiceNameAr")
    private String serviceNameAr;
    @Expose
    @SerializedName("VMR")
    private String vmr;
    /**
     * Status code and description are separate strings. Nothing here maps one to the other or
     * keeps them in step.
     */
    @Expose
    @SerializedName("RequestStatusCode")
    private String requestStatusCode;
    @Expose
    @SerializedName("RequestStatusDesc")
    private String requestStatusDesc;
    @Expose
    @SerializedName("RequestComment")
    private String requestComment;
    /**
     * The reply fields stay null until the server sends them, so callers that show them must
     * handle null.
     */
    @Expose
    @SerializedName("ReplyBy")
    private String replyBy;
    @Expose
    @SerializedName("ReplyComment")
    private String replyComment;
    /**
     * The two request dates are independent strings with no parsing or conversion, and setting one
     * leaves the other unchanged.
     */
    @Expose
    @SerializedName("RequestDate")
    private String requestDate;
    @Expose
    @SerializedName("RequestDateAr")
    private String requestDateAr;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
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

    public String getServiceNameAr() {
        return serviceNameAr;
    }

    public void setServiceNameAr(String serviceNameAr) {
        this.serviceNameAr = serviceNameAr;
    }

    public String getVmr() {
        return vmr;
    }

    public void setVmr(String vmr) {
        this.vmr = vmr;
    }

    public String getRequestStatusCode() {
        return requestStatusCode;
    }

    public void setRequestStatusCode(String requestStatusCode) {
        this.requestStatusCode = requestStatusCode;
    }

    public String getRequestStatusDesc() {
        return requestStatusDesc;
    }

    public void setRequestStatusDesc(String requestStatusDesc) {
        this.requestStatusDesc = requestStatusDesc;
    }

    public String getRequestComment() {
        return requestComment;
    }

    public void setRequestComment(String requestComment) {
        this.requestComment = requestComment;
    }

    public String getReplyBy() {
        return replyBy;
    }

    public void setReplyBy(String replyBy) {
        this.replyBy = replyBy;
    }

    public String getReplyComment() {
        return replyComment;
    }

    public void setReplyComment(String replyComment) {
        this.replyComment = replyComment;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public String getRequestDateAr() {
        return requestDateAr;
    }

    public void setRequestDateAr(String requestDateAr) {
        this.requestDateAr = requestDateAr;
    }

}
