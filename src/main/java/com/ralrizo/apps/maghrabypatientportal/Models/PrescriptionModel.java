/*
 * Carries one prescribed drug as Gson maps it from JSON keys, with plain getters and setters and
 * no logic. Every field is a String and starts null.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrescriptionModel
{
    @SerializedName("Dose")
    @Expose
    private String dose;

    @SerializedName("Duration")
    @Expose
    private String duration;

    /**
     * DrugDate, Dose, Duration and Frequency are kept as raw text, so any numeric or date use
     * needs parsing by the caller.
     */
    @SerializedName("DrugDate")
    @Expose
    private String drugDate;

    @SerializedName("DrugName")
    @Expose
    private String drugName;

    @SerializedName("Instructions")
    @Expose
    private String instructions;

    /**
     * The drug name comes under two keys, DrugName and DrugNameAR. They are stored independently,
     * and neither falls back to the other when empty.
     */
    @SerializedName("DrugNameAR")
    @Expose
    private String drugNameAR;

    @SerializedName("Frequency")
    @Expose
    private String frequency;

    /**
     * The key PDFURL maps to the lower-case field pdfurl, hence getPdfurl and setPdfurl. The
     * annotation, not the field name, fixes the JSON key.
     */
    @SerializedName("PDFURL")
    @Expose
    private String pdfurl;

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDrugNameAR() {
        return drugNameAR;
    }

    public void setDrugNameAR(String drugNameAR) {
        this.drugNameAR = drugNameAR;
    }

    public String getDrugDate() {
        return drugDate;
    }

    public void setDrugDate(String drugDate) {
        this.drugDate = drugDate;
    }

    public String getDose() {
        return dose;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getPdfurl() {
        return pdfurl;
    }

    public void setPdfurl(String pdfurl) {
        this.pdfurl = pdfurl;
    }
}
