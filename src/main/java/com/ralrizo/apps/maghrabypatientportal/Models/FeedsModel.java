/*
 * Describes one feed item received as JSON, with each of its thirteen keys mapped to a String
 * field. Content comes in English and Arabic pairs (SubjectEN/SubjectAR, BodyEN/BodyAR,
 * ImageEN/ImageAR, ImageENPath/ImageARPath), so a reader picks the member whose suffix matches the
 * display language. Every value, including the sequence, type, flag and date, stays as raw text;
 * no field is parsed or checked here.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedsModel {

    /**
     * Held as text, so ordering feeds by this value compares strings: "10" sorts before "9" unless
     * the caller parses it first.
     */
    @SerializedName("FeedsSeq")
    @Expose
    private String feedsSeq;
    @SerializedName("FeedsType")
    @Expose
    private String feedsType;
    @SerializedName("SubjectEN")
    @Expose
    private String subjectEN;
    @SerializedName("BodyEN")
    @Expose
    private String bodyEN;
    @SerializedName("SubjectAR")
    @Expose
    private String subjectAR;
    @SerializedName("BodyAR")
    @Expose
    private String bodyAR;
    @SerializedName("ImageEN")
    @Expose
    private String imageEN;
    @SerializedName("ImageAR")
    @Expose
    private String imageAR;
    /**
     * Kept as a String, so code reading it must compare against the exact text the server sends.
     * It is not a boolean, and null means the key was absent.
     */
    @SerializedName("Active")
    @Expose
    private String active;
    @SerializedName("EntryUser")
    @Expose
    private String entryUser;
    /**
     * The date stays in whatever text format the server sends. Nothing here converts it, so any
     * date arithmetic needs parsing first.
     */
    @SerializedName("CreationDate")
    @Expose
    private String creationDate;
    /**
     * ImageENPath and ImageARPath are separate keys from ImageEN and ImageAR, so each language has
     * two image strings that are filled independently.
     */
    @SerializedName("ImageENPath")
    @Expose
    private String imageENPath;
    @SerializedName("ImageARPath")
    @Expose
    private String imageARPath;

    public String getImageENPath() {
        return imageENPath;
    }

    public void setImageENPath(String imageENPath) {
        this.imageENPath = imageENPath;
    }

    public String getImageARPath() {
        return imageARPath;
    }

    public void setImageARPath(String imageARPath) {
        this.imageARPath = imageARPath;}

    public String getFeedsSeq() {
        return feedsSeq;
    }

    public void setFeedsSeq(String feedsSeq) {
        this.feedsSeq = feedsSeq;
    }

    public String getFeedsType() {
        return feedsType;
    }

    public void setFeedsType(String feedsType) {
        this.feedsType = feedsType;
    }

    public String getSubjectEN() {
        return subjectEN;
    }

    public void setSubjectEN(String subjectEN) {
        this.subjectEN = subjectEN;
    }

    public String getBodyEN() {
        return bodyEN;
    }

    public void setBodyEN(String bodyEN) {
        this.bodyEN = bodyEN;
    }

    public String getSubjectAR() {
        return subjectAR;
    }

    public void setSubjectAR(String subjectAR) {
        this.subjectAR = subjectAR;
    }

    public String getBodyAR() {
        return bodyAR;
    }

    public void setBodyAR(String bodyAR) {
        this.bodyAR = bodyAR;
    }

    public String getImageEN() {
        return imageEN;
    }

    public void setImageEN(String imageEN) {
        this.imageEN = imageEN;
    }

    public String getImageAR() {
        return imageAR;
    }

    public void setImageAR(String imageAR) {
        this.imageAR = imageAR;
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
