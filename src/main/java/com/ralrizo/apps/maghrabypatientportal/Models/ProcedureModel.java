/*
 * Describes one procedure as Gson reads it from JSON whose camel-case keys match the field names
 * exactly. Besides text fields, it holds three Integer values, each paired with a Boolean whose
 * name ends in Specified, and one more Integer, numberOfSlots, with no such partner. No logic ties
 * a value to its flag; the accessors just read or write their field, and every field starts null.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProcedureModel
{
    @SerializedName("chargeItemCode")
    @Expose
    private String chargeItemCode;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("followUpActNormal")
    @Expose
    private String followUpActNormal;
    /**
     * Integer and Boolean wrappers stay null when the key is missing. Unboxing them, as in int d =
     * getFollowUpDays(), then throws NullPointerException, so check for null first.
     */
    @SerializedName("followUpDays")
    @Expose
    private Integer followUpDays;
    /**
     * Nothing here checks this flag when followUpDays is read or written. Setting one leaves the
     * other unchanged, so callers who want both must set both.
     */
    @SerializedName("followUpDaysSpecified")
    @Expose
    private Boolean followUpDaysSpecified;
    @SerializedName("forbiddenProcedure")
    @Expose
    private String forbiddenProcedure;
    /**
     * isFollowUp is a String, not a Boolean, so a JSON true is read as the text "true" and tests
     * must compare strings.
     */
    @SerializedName("isFollowUp")
    @Expose
    private String isFollowUp;
    /**
     * nameAr and nameEn are separate keys with no fallback between them.
     */
    @SerializedName("nameAr")
    @Expose
    private String nameAr;
    @SerializedName("nameEn")
    @Expose
    private String nameEn;
    @SerializedName("numberOfFollowUps")
    @Expose
    private Integer numberOfFollowUps;
    @SerializedName("numberOfFollowUpsSpecified")
    @Expose
    private Boolean numberOfFollowUpsSpecified;
    /**
     * numberOfSlots has no Specified partner, so null is the only sign that its key was absent.
     */
    @SerializedName("numberOfSlots")
    @Expose
    private Integer numberOfSlots;
    /**
     * procedurePrice is a whole-number Integer, and currency is separate text. A JSON value like
     * 150.5 fails Gson's integer parsing and makes it throw.
     */
    @SerializedName("procedurePrice")
    @Expose
    private Integer procedurePrice;
    @SerializedName("procedurePriceSpecified")
    @Expose
    private Boolean procedurePriceSpecified;

    public String getChargeItemCode() {
        return chargeItemCode;
    }

    public void setChargeItemCode(String chargeItemCode) {
        this.chargeItemCode = chargeItemCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getFollowUpActNormal() {
        return followUpActNormal;
    }

    public void setFollowUpActNormal(String followUpActNormal) {
        this.followUpActNormal = followUpActNormal;
    }

    public Integer getFollowUpDays() {
        return followUpDays;
    }

    public void setFollowUpDays(Integer followUpDays) {
        this.followUpDays = followUpDays;
    }

    public Boolean getFollowUpDaysSpecified() {
        return followUpDaysSpecified;
    }

    public void setFollowUpDaysSpecified(Boolean followUpDaysSpecified) {
        this.followUpDaysSpecified = followUpDaysSpecified;
    }

    public String getForbiddenProcedure() {
        return forbiddenProcedure;
    }

    public void setForbiddenProcedure(String forbiddenProcedure) {
        this.forbiddenProcedure = forbiddenProcedure;
    }

    public String getIsFollowUp() {
        return isFollowUp;
    }

    public void setIsFollowUp(String isFollowUp) {
        this.isFollowUp = isFollowUp;
    }

    public String getNameAr() {
        return nameAr;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public Integer getNumberOfFollowUps() {
        return numberOfFollowUps;
    }

    public void setNumberOfFollowUps(Integer numberOfFollowUps) {
        this.numberOfFollowUps = numberOfFollowUps;
    }

    public Boolean getNumberOfFollowUpsSpecified() {
        return numberOfFollowUpsSpecified;
    }

    public void setNumberOfFollowUpsSpecified(Boolean numberOfFollowUpsSpecified) {
        this.numberOfFollowUpsSpecified = numberOfFollowUpsSpecified;
    }

    public Integer getNumberOfSlots() {
        return numberOfSlots;
    }

    public void setNumberOfSlots(Integer numberOfSlots) {
        this.numberOfSlots = numberOfSlots;
    }

    public Integer getProcedurePrice() {
        return procedurePrice;
    }

    public void setProcedurePrice(Integer procedurePrice) {
        this.procedurePrice = procedurePrice;
    }

    public Boolean getProcedurePriceSpecified() {
        return procedurePriceSpecified;
    }

    public void setProcedurePriceSpecified(Boolean procedurePriceSpecified) {
        this.procedurePriceSpecified = procedurePriceSpecified;
    }

}
