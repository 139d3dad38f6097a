package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A POJO model for ComplaintStatus json parsing from webservice result
 *
 */
public class ComplaintStatusModel {

    @SerializedName("ComplaintId")
    @Expose
    private Integer complaintId;

    /**
     * Category comes as two keys, "ComplaintCategoryEN" and "ComplaintCategoryAr", with different
     * casing. Both strings must match the service exactly or the field stays null.
     */
    @SerializedName("ComplaintCategoryEN")
    @Expose
    private String complaintCategoryEN;

    @SerializedName("ComplaintCategoryAr")
    @Expose
    private String complaintCategoryAr;

    /**
     * This numeric status code is also an Integer and nullable. The readable text arrives
     * separately in ComplaintStatusDesc, and nothing here keeps the two consistent.
     */
    @SerializedName("ComplaintStatus")
    @Expose
    private Integer complaintStatus;

    @SerializedName("ComplaintStatusDesc")
    @Expose
    private String complaintStatusDesc;

    @SerializedName("Comment")
    @Expose
    private String comment;

    /**
     * The reply is its own key, distinct from Comment. It is null when the service sends none.
     */
    @SerializedName("ComplaintReply")
    @Expose
    private String complaintReply;

    /**
     * Dates are pre-formatted strings, one per language, and this class never parses them.
     */
    @SerializedName("ComplaintDateEN")
    @Expose
    private String complaintDateEN;

    @SerializedName("ComplaintDateAr")
    @Expose
    private String complaintDateAr;

    /**
     * HospitalCode, MR and VisitNo are strings, so identifiers keep any leading zeros or letters
     * as sent.
     */
    @SerializedName("HospitalCode")
    @Expose
    private String hospitalCode;

    @SerializedName("MR")
    @Expose
    private String mr;

    @SerializedName("VisitNo")
    @Expose
    private String visitNo;


    /**
     *
     * @return
     * The complaintId
     */
    public Integer getComplaintId() {
        return complaintId;
    }

    /**
     *
     * @param complaintId
     * The ComplaintId
     */
    public void setComplaintId(Integer complaintId) {
        this.complaintId = complaintId;
    }

    /**
     *
     * @return
     * The complaintCategoryEN
     */
    public String getComplaintCategoryEN() {
        return complaintCategoryEN;
    }

    /**
     *
     * @param complaintCategoryEN
     * The ComplaintCategoryEN
     */
    public void setComplaintCategoryEN(String complaintCategoryEN) {
        this.complaintCategoryEN = complaintCategoryEN;
    }

    /**
     *
     * @return
     * The complaintCategoryAr
     */
    public String getComplaintCategoryAr() {
        return complaintCategoryAr;
    }

    /**
     *
     * @param complaintCategoryAr
     * The ComplaintCategoryAr
     */
    public void setComplaintCategoryAr(String complaintCategoryAr) {
        this.complaintCategoryAr = complaintCategoryAr;
    }

    /**
     *
     * @return
     * The complaintStatus
     */
    public Integer getComplaintStatus() {
        return complaintStatus;
    }

    /**
     *
     * @param complaintStatus
     * The ComplaintStatus
     */
    public void setComplaintStatus(Integer complaintStatus) {
        this.complaintStatus = complaintStatus;
    }

    /**
     *
     * @return
     * The complaintStatusDesc
     */
    public String getComplaintStatusDesc() {
        return complaintStatusDesc;
    }

    /**
     *
     * @param complaintStatusDesc
     * The ComplaintStatusDesc
     */
    public void setComplaintStatusDesc(String complaintStatusDesc) {
        this.complaintStatusDesc = complaintStatusDesc;
    }

    /**
     *
     * @return
     * The comment
     */
    public String getComment() {
        return comment;
    }

    /**
     *
     * @param comment
     * The Comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     *
     * @return
     * The complaintReply
     */
    public String getComplaintReply() {
        return complaintReply;
    }

    /**
     *
     * @param complaintReply
     * The ComplaintReply
     */
    public void setComplaintReply(String complaintReply) {
        this.complaintReply = complaintReply;
    }

    /**
     *
     * @return
     * The complaintDateEN
     */
    public String getComplaintDateEN() {
        return complaintDateEN;
    }

    /**
     *
     * @param complaintDateEN
     * The ComplaintDateEN
     */
    public void setComplaintDateEN(String complaintDateEN) {
        this.complaintDateEN = complaintDateEN;
    }

    /**
     *
     * @return
     * The complaintDateAr
     */
    public String getComplaintDateAr() {
        return complaintDateAr;
    }

    /**
     *
     * @param complaintDateAr
     * The ComplaintDateAr
     */
    public void setComplaintDateAr(String complaintDateAr) {
        this.complaintDateAr = complaintDateAr;
    }

    /**
     *
     * @return
     * The hospitalCode
     */
    public String getHospitalCode() {
        return hospitalCode;
    }

    /**
     *
     * @param hospitalCode
     * The HospitalCode
     */
    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    /**
     *
     * @return
     * The mr
     */
    public String getMr() {
        return mr;
    }

    /**
     *
     * @param mr
     * The MR
     */
    public void setMr(String mr) {
        this.mr = mr;
    }

    /**
     *
     * @return
     * The visitNo
     */
    public String getVisitNo() {
        return visitNo;
    }

    /**
     *
     * @param visitNo
     * The VisitNo
     */
    public void setVisitNo(String visitNo) {
        this.visitNo = visitNo;
    }

}
