/*
 * Holds one letter request record as Gson reads it from JSON. The record covers hospital and MR
 * values, comments, a letter code with its name variants, serial and case numbers, and a status
 * with its comment. It also carries order dates in two variants, the requester and a URL string.
 * All fields are written by reflection, and the class holds them without checks or derived values.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LetterModel {

    /**
     * Keys here mix upper case (HOSPCODE, MR, COMMENTS) and mixed case (LetterCode). Each
     * annotation must match the JSON key exactly for its field to fill.
     */
    @SerializedName("HOSPCODE")
    @Expose
    private String hospcode;

    @SerializedName("MR")
    @Expose
    private String mr;

    @SerializedName("COMMENTS")
    @Expose
    private String comments;

    @SerializedName("LetterCode")
    @Expose
    private String letterCode;
    @SerializedName("LetterNameAR")
    @Expose
    private String letterNameAR;
    @SerializedName("LetterNameEN")
    @Expose
    private String letterNameEN;
    @SerializedName("SerialNumber")
    @Expose
    private String serialNumber;
    @SerializedName("CASENO")
    @Expose
    private String caseno;
    @SerializedName("STATUS")
    @Expose
    private String status;
    /**
     * Typed Object, so Gson picks the Java type from the JSON value: a string becomes String, a
     * number Double, an object a map and an array a list, while JSON null stays null. Callers must
     * check the runtime type before casting.
     */
    @SerializedName("STATUSCOMMENT")
    @Expose
    private Object statuscomment;
    /**
     * Order date variants are text as sent; no parsing happens here.
     */
    @SerializedName("ORDER_DATE")
    @Expose
    private String orderDate;
    @SerializedName("ORDER_DATEAR")
    @Expose
    private String orderDatear;
    @SerializedName("RequestBy")
    @Expose
    private String requestBy;
    /**
     * The key URlWithParam differs from the URlWithParameter key in the investigation model; each
     * annotation must keep the spelling its JSON uses.
     */
    @SerializedName("URlWithParam")
    @Expose
    private String uRlWithParam;

    public String getHospcode() {
        return hospcode;
    }

    public void setHospcode(String hospcode) {
        this.hospcode = hospcode;
    }

    public String getMr() {
        return mr;
    }

    public void setMr(String mr) {
        this.mr = mr;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getLetterCode() {
        return letterCode;
    }

    public void setLetterCode(String letterCode) {
        this.letterCode = letterCode;
    }

    public String getLetterNameAR() {
        return letterNameAR;
    }

    public void setLetterNameAR(String letterNameAR) {
        this.letterNameAR = letterNameAR;
    }

    public String getLetterNameEN() {
        return letterNameEN;
    }

    public void setLetterNameEN(String letterNameEN) {
        this.letterNameEN = letterNameEN;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getCaseno() {
        return caseno;
    }

    public void setCaseno(String caseno) {
        this.caseno = caseno;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns whatever Gson built; casting it straight to String throws ClassCastException if the
     * server sent a number or object.
     */
    public Object getStatuscomment() {
        return statuscomment;
    }

    public void setStatuscomment(Object statuscomment) {
        this.statuscomment = statuscomment;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderDatear() {
        return orderDatear;
    }

    public void setOrderDatear(String orderDatear) {
        this.orderDatear = orderDatear;
    }

    public String getRequestBy() {
        return requestBy;
    }

    public void setRequestBy(String requestBy) {
        this.requestBy = requestBy;
    }

    public String getURlWithParam() {
        return uRlWithParam;
    }

    public void setURlWithParam(String uRlWithParam) {
        this.uRlWithParam = uRlWithParam;
    }

}
