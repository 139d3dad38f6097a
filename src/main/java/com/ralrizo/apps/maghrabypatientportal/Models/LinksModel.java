/*
 * Holds one record read from JSON with NeedHelp-prefixed keys: an ID, and a title, body text and
 * link in English and AR variants. It also holds a category, type, sequence, active value, entry
 * user and creation date. Every field, including the sequence and active value, is a String. The
 * class adds no logic, so callers do any conversion themselves.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LinksModel {

    @SerializedName("NeedHelpID")
    @Expose
    private String needHelpID;
    @SerializedName("NeedHelpTitleEN")
    @Expose
    private String needHelpTitleEN;
    @SerializedName("NeedHelpDataEN")
    @Expose
    private String needHelpDataEN;
    @SerializedName("NeedHelpTitleAR")
    @Expose
    private String needHelpTitleAR;
    @SerializedName("NeedHelpDataAR")
    @Expose
    private String needHelpDataAR;
    /**
     * Active is text, not Boolean, so a comparison must match the server's exact text and case. A
     * missing key gives null, so call equals on the literal rather than on getActive().
     */
    @SerializedName("Active")
    @Expose
    private String active;
    @SerializedName("EntryUser")
    @Expose
    private String entryUser;
    /**
     * Creation date and entry user are kept as sent, with no parsing or checks.
     */
    @SerializedName("CreationDate")
    @Expose
    private String creationDate;

    @SerializedName("NeedHelpCategory")
    @Expose
    private String needHelpCategory;
    @SerializedName("NeedHelpType")
    @Expose
    private String needHelpType;
    /**
     * The sequence is a String, so sorting by it compares text: "10" sorts before "9". Parse it
     * with Integer.parseInt first for numeric order.
     */
    @SerializedName("NeedHelpSeq")
    @Expose
    private String needHelpSeq;
    /**
     * English and AR links are separate fields; nothing here falls back from one to the other when
     * one is null.
     */
    @SerializedName("NeedHelpLink")
    @Expose
    private String needHelpLink;
    @SerializedName("NeedHelpLinkAR")
    @Expose
    private String needHelpLinkAR;


    /**
     * Returns the raw sequence text, or null when the key was absent, before any parsing.
     */
    public String getNeedHelpSeq() {
        return needHelpSeq;
    }

    public void setNeedHelpSeq(String needHelpSeq) {
        this.needHelpSeq = needHelpSeq;
    }

    public String getNeedHelpCategory() {
        return needHelpCategory;
    }

    public void setNeedHelpCategory(String needHelpCategory) {
        this.needHelpCategory = needHelpCategory;
    }

    public String getNeedHelpType() {
        return needHelpType;
    }

    public void setNeedHelpType(String needHelpType) {
        this.needHelpType = needHelpType;
    }

    public String getNeedHelpID() {
        return needHelpID;
    }

    public void setNeedHelpID(String needHelpID) {
        this.needHelpID = needHelpID;
    }

    public String getNeedHelpTitleEN() {
        return needHelpTitleEN;
    }

    public void setNeedHelpTitleEN(String needHelpTitleEN) {
        this.needHelpTitleEN = needHelpTitleEN;
    }

    public String getNeedHelpDataEN() {
        return needHelpDataEN;
    }

    public void setNeedHelpDataEN(String needHelpDataEN) {
        this.needHelpDataEN = needHelpDataEN;
    }

    public String getNeedHelpTitleAR() {
        return needHelpTitleAR;
    }

    public void setNeedHelpTitleAR(String needHelpTitleAR) {
        this.needHelpTitleAR = needHelpTitleAR;
    }

    public String getNeedHelpDataAR() {
        return needHelpDataAR;
    }

    public void setNeedHelpDataAR(String needHelpDataAR) {
        this.needHelpDataAR = needHelpDataAR;
    }

    public String getNeedHelpLink() {
        return needHelpLink;
    }

    public void setNeedHelpLink(String needHelpLink) {
        this.needHelpLink = needHelpLink;
    }

    public String getNeedHelpLinkAR() {
        return needHelpLinkAR;
    }

    public void setNeedHelpLinkAR(String needHelpLinkAR) {
        this.needHelpLinkAR = needHelpLinkAR;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getEntryUser() {
        return entryUser;
    }

    public void setEntryUser(String entryUser) {
        this.entryUser = entryUser;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }


}
