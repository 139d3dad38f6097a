/*
 * Holds one past visit as Gson reads it from a JSON object. The object carries identifiers for
 * patient, visit, doctor and hospital, and date and time text in plain and AR variants. It also
 * carries a set of Boolean flags with two Integer counts, a hospital URL string and a Vmr string.
 * Gson writes the private fields by reflection and bypasses the setters, so the accessors are
 * plain pass-throughs with no validation, defaulting or conversion. Every flag and count is a
 * boxed type, so a key absent from the JSON yields null and callers must test for null before
 * unboxing.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LastVisitsModel {

    /**
     * Medical and visit numbers are Strings, which keeps leading zeros and avoids overflow on long
     * identifiers; compare them with equals, not ==.
     */
    @SerializedName("MedicalNo")
    @Expose
    private String medicalNo;
    @SerializedName("VisitNo")
    @Expose
    private String visitNo;
    @SerializedName("VisitType")
    @Expose
    private String visitType;
    /**
     * Start and end dates and the visit time are plain text in two variants each. Nothing here
     * parses or checks them, so an end date earlier than the start is stored as given.
     */
    @SerializedName("StartDate")
    @Expose
    private String startDate;
    @SerializedName("StartDateAR")
    @Expose
    private String startDateAR;
    @SerializedName("VisitTime")
    @Expose
    private String visitTime;
    @SerializedName("VisitTimeAR")
    @Expose
    private String visitTimeAR;
    @SerializedName("EndDate")
    @Expose
    private String endDate;
    @SerializedName("EndDateAR")
    @Expose
    private String endDateAR;
    /**
     * A String, so a numeric-looking code such as 0042 keeps its leading zeros.
     */
    @SerializedName("DoctorCode")
    @Expose
    private String doctorCode;
    @SerializedName("DoctorName")
    @Expose
    private String doctorName;
    @SerializedName("DoctorNameAR")
    @Expose
    private String doctorNameAR;
    @SerializedName("DoctorSpeciality")
    @Expose
    private String doctorSpeciality;
    @SerializedName("DoctorSpecialityAR")
    @Expose
    private String doctorSpecialityAR;
    /**
     * Report and the flags after it are Boolean objects. JSON true or false sets them, and an
     * absent or null key leaves them null. In that case if (visit.getReport()) throws
     * NullPointerException, while Boolean.TRUE.equals(visit.getReport()) treats null as false.
     */
    @SerializedName("Report")
    @Expose
    private Boolean report;
    @SerializedName("Prescription")
    @Expose
    private Boolean prescription;
    /**
     * The count is stored apart from the Prescription flag, and nothing here keeps the two
     * consistent. A reply could carry Prescription true with TotalPrescription 0 or null.
     */
    @SerializedName("TotalPrescription")
    @Expose
    private Integer totalPrescription;
    @SerializedName("Investigation")
    @Expose
    private Boolean investigation;
    /**
     * Same pairing as the prescription count: an Integer that stays null when the key is missing,
     * independent of the Investigation flag.
     */
    @SerializedName("TotalInvestigation")
    @Expose
    private Integer totalInvestigation;
    @SerializedName("Education")
    @Expose
    private Boolean education;
    @SerializedName("Approval")
    @Expose
    private Boolean approval;
    @SerializedName("Operation")
    @Expose
    private Boolean operation;
    @SerializedName("Letter")
    @Expose
    private Boolean letter;
    @SerializedName("Survey")
    @Expose
    private Boolean survey;
    @SerializedName("Complaint")
    @Expose
    private Boolean complaint;
    @SerializedName("FollowUp")
    @Expose
    private Boolean followUp;
    /**
     * Each visit carries its own hospital code and names, so visits in one list need not share a
     * hospital.
     */
    @SerializedName("HospCode")
    @Expose
    private String hospCode;
    @SerializedName("HospName")
    @Expose
    private String hospName;
    @SerializedName("HospNameAR")
    @Expose
    private String hospNameAR;
    /**
     * Held as a raw String; Gson does no URL validation, so a malformed value passes through
     * unchanged.
     */
    @SerializedName("RegionHospURL")
    @Expose
    private String regionHospURL;
    /**
     * The JSON key is Vmr with that exact casing; Gson maps it only on an exact match.
     */
    @SerializedName("Vmr")
    @Expose
    private String vmr;

    /**
     * Accessors follow in a different order from the field declarations; Gson maps by key name, so
     * reordering accessors has no effect on parsing.
     */
    public String getHospCode() {
        return hospCode;
    }

    public void setHospCode(String hospCode) {
        this.hospCode = hospCode;
    }

    public String getHospName() {
        return hospName;
    }

    public void setHospName(String hospName) {
        this.hospName = hospName;
    }

    public String getHospNameAR() {
        return hospNameAR;
    }

    public void setHospNameAR(String hospNameAR) {
        this.hospNameAR = hospNameAR;
    }

    public String getRegionHospURL() {
        return regionHospURL;
    }

    public void setRegionHospURL(String regionHospURL) {
        this.regionHospURL = regionHospURL;
    }

    public String getVmr() {
        return vmr;
    }

    public void setVmr(String vmr) {
        this.vmr = vmr;
    }

    public String getMedicalNo() {
        return medicalNo;
    }

    public void setMedicalNo(String medicalNo) {
        this.medicalNo = medicalNo;
    }

    public String getVisitNo() {
        return visitNo;
    }

    public void setVisitNo(String visitNo) {
        this.visitNo = visitNo;
    }

    public String getVisitType() {
        return visitType;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDateAR() {
        return startDateAR;
    }

    public void setStartDateAR(String startDateAR) {
        this.startDateAR = startDateAR;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public String getVisitTimeAR() {
        return visitTimeAR;
    }

    public void setVisitTimeAR(String visitTimeAR) {
        this.visitTimeAR = visitTimeAR;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDateAR() {
        return endDateAR;
    }

    public void setEndDateAR(String endDateAR) {
        this.endDateAR = endDateAR;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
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

    public String getDoctorSpeciality() {
        return doctorSpeciality;
    }

    public void setDoctorSpeciality(String doctorSpeciality) {
        this.doctorSpeciality = doctorSpeciality;
    }

    public String getDoctorSpecialityAR() {
        return doctorSpecialityAR;
    }

    public void setDoctorSpecialityAR(String doctorSpecialityAR) {
        this.doctorSpecialityAR = doctorSpecialityAR;
    }

    /**
     * Returns the stored object as is, so null for a missing key; the other Boolean getters below
     * behave the same way.
     */
    public Boolean getReport() {
        return report;
    }

    public void setReport(Boolean report) {
        this.report = report;
    }

    public Boolean getPrescription() {
        return prescription;
    }

    public void setPrescription(Boolean prescription) {
        this.prescription = prescription;
    }

    /**
     * May return null. Unboxing into an int, as in int n = visit.getTotalPrescription(), throws
     * NullPointerException when the key was absent.
     */
    public Integer getTotalPrescription() {
        return totalPrescription;
    }

    public void setTotalPrescription(Integer totalPrescription) {
        this.totalPrescription = totalPrescription;
    }

    public Boolean getInvestigation() {
        return investigation;
    }

    public void setInvestigation(Boolean investigation) {
        this.investigation = investigation;
    }

    public Integer getTotalInvestigation() {
        return totalInvestigation;
    }

    public void setTotalInvestigation(Integer totalInvestigation) {
        this.totalInvestigation = totalInvestigation;
    }

    public Boolean getEducation() {
        return education;
    }

    public void setEducation(Boolean education) {
        this.education = education;
    }

    public Boolean getApproval() {
        return approval;
    }

    public void setApproval(Boolean approval) {
        this.approval = approval;
    }

    public Boolean getLetter() {
        return letter;
    }

    public void setLetter(Boolean letter) {
        this.letter = letter;
    }

    public Boolean getSurvey() {
        return survey;
    }

    public void setSurvey(Boolean survey) {
        this.survey = survey;
    }

    public Boolean getComplaint() {
        return complaint;
    }

    public void setComplaint(Boolean complaint) {
        this.complaint = complaint;
    }

    public Boolean getFollowUp() {
        return followUp;
    }

    public void setFollowUp(Boolean followUp) {
        this.followUp = followUp;
    }

    /**
     * Declared with the other flags above but its accessors sit last; like them, it returns null
     * when Operation was not in the JSON.
     */
    public Boolean getOperation() {
        return operation;
    }

    public void setOperation(Boolean operation) {
        this.operation = operation;
    }
}
