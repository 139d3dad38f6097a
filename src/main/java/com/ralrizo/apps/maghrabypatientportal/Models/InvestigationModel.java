/*
 * Holds one investigation order row as Gson reads it from JSON: test and doctor names in plain and
 * AR variants, an order type, an order date in two variants, a status name and a URL string. Every
 * field is a String filled by reflection. Nothing here parses dates or URLs, and no logic links
 * the fields.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InvestigationModel {

    @SerializedName("TestName")
    @Expose
    private String testName;
    @SerializedName("TestNameAR")
    @Expose
    private String testNameAR;
    @SerializedName("DoctorName")
    @Expose
    private String doctorName;
    @SerializedName("DoctorNameAR")
    @Expose
    private String doctorNameAR;
    @SerializedName("OrderType")
    @Expose
    private String orderType;
    /**
     * Dates stay as the server's text. Sorting these Strings compares characters, not dates, so
     * any date ordering needs parsing first.
     */
    @SerializedName("OrderDate")
    @Expose
    private String orderDate;
    @SerializedName("OrderDateAR")
    @Expose
    private String orderDateAR;
    /**
     * Status is free text; nothing here limits it to a fixed set of values.
     */
    @SerializedName("StatusName")
    @Expose
    private String statusName;
    /**
     * The JSON key is spelled URlWithParameter and Gson matches it case-sensitively, so the
     * annotation must keep that exact spelling for the field to fill.
     */
    @SerializedName("URlWithParameter")
    @Expose
    private String uRlWithParameter;

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestNameAR() {
        return testNameAR;
    }

    public void setTestNameAR(String testNameAR) {
        this.testNameAR = testNameAR;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorNameAR() {
        return doctorNameAR;
    }

    public void setDoctorNameAR(String doctorNameAR) {
        this.doctorNameAR = doctorNameAR;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderDateAR() {
        return orderDateAR;
    }

    public void setOrderDateAR(String orderDateAR) {
        this.orderDateAR = orderDateAR;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getURlWithParameter() {
        return uRlWithParameter;
    }

    public void setURlWithParameter(String uRlWithParameter) {
        this.uRlWithParameter = uRlWithParameter;
    }

}
