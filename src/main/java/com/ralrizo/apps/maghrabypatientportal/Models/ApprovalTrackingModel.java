package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A POJO model for ApprovalTracking json parsing from webservice result
 *
 */
public class ApprovalTrackingModel {

    @SerializedName("ItemID")
    @Expose
    private String itemID;
    @SerializedName("ItemComment")
    @Expose
    private String itemComment;
    /**
     * Both dates stay strings exactly as sent. The AR variant is a separate key, not a
     * reformatting of ItemDate done here.
     */
    @SerializedName("ItemDate")
    @Expose
    private String itemDate;
    @SerializedName("ItemDateAR")
    @Expose
    private String itemDateAR;
    /**
     * Each display text comes in an English field and an AR field, filled independently. A missing
     * key leaves that one null while its pair may still be set.
     */
    @SerializedName("ItemName")
    @Expose
    private String itemName;
    @SerializedName("ItemNameAR")
    @Expose
    private String itemNameAR;
    @SerializedName("StatusName")
    @Expose
    private String statusName;

    /**
     * @return The itemName
     */
    public String getItemName() {
        return itemName;
    }

    /**
     * @param itemName The ItemName
     */
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * @return The itemNameAR
     */
    public String getItemNameAR() {
        return itemNameAR;
    }

    /**
     * @param itemNameAR The ItemNameAR
     */
    public void setItemNameAR(String itemNameAR) {
        this.itemNameAR = itemNameAR;
    }

    /**
     * @return The statusName
     */
    public String getStatusName() {
        return statusName;
    }

    /**
     * @param statusName The StatusName
     */
    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * @return The itemID
     */
    public String getItemID() {
        return itemID;
    }

    /**
     * @param itemID The ItemID
     */
    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    /**
     * @return The itemComment
     */
    public String getItemComment() {
        return itemComment;
    }

    /**
     * @param itemComment The ItemComment
     */
    public void setItemComment(String itemComment) {
        this.itemComment = itemComment;
    }

    /**
     * @return The itemDate
     */
    public String getItemDate() {
        return itemDate;
    }

    /**
     * @param itemDate The ItemDate
     */
    public void setItemDate(String itemDate) {
        this.itemDate = itemDate;
    }

    /**
     * @return The itemDateAR
     */
    public String getItemDateAR() {
        return itemDateAR;
    }

    /**
     * @param itemDateAR The ItemDateAR
     */
    public void setItemDateAR(String itemDateAR) {
        this.itemDateAR = itemDateAR;
    }

}
