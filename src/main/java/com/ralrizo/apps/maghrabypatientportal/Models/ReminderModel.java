/*
 * Holds one reminder record as Gson maps it to and from JSON. Each field is bound to the exact,
 * case-sensitive key named in its @SerializedName, so Java field names can differ from the wire
 * names. There is no logic or validation: every value, including dates and times, stays as the raw
 * string that arrived, and each accessor only reads or replaces one field. Fields are boxed types,
 * so a key missing from the JSON leaves the field null rather than an empty string or false.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReminderModel {

    /**
     * The sequence number, hospital code, VMR and MR are kept as strings, so leading zeros and
     * non-numeric characters survive unchanged. Nothing here checks that they are present.
     */
    @Expose
    @SerializedName("SequenceNum")
    private String sequenceNum;
    @Expose
    @SerializedName("HospitalCode")
    private String hospitalCode;
    @Expose
    @SerializedName("VMR")
    private String vmr;
    @Expose
    @SerializedName("MR")
    private String mr;
    @Expose
    @SerializedName("ReminderType")
    private String reminderType;
    @Expose
    @SerializedName("ReminderCode")
    private String reminderCode;
    /**
     * Header and body text come in English and Arabic pairs. The two languages are separate
     * fields, and setting one never updates the other.
     */
    @Expose
    @SerializedName("RmdHeaderEN")
    private String rmdHeaderEN;
    @Expose
    @SerializedName("RmdBodyEN")
    private String rmdBodyEN;
    @Expose
    @SerializedName("RmdHeaderAR")
    private String rmdHeaderAR;
    @Expose
    @SerializedName("RmdBodyAR")
    private String rmdBodyAR;
    /**
     * The from and to dates are not parsed or compared here, so nothing enforces that the start
     * comes before the end.
     */
    @Expose
    @SerializedName("ReminderDateFrom")
    private String reminderDateFrom;
    @Expose
    @SerializedName("ReminderDateTo")
    private String reminderDateTo;
    /**
     * Sync date and time each have a second, AR field. The two copies are independent strings, so
     * a caller that changes one must also set its partner if both are shown.
     */
    @Expose
    @SerializedName("SyncDate")
    private String syncDate;
    @Expose
    @SerializedName("SyncDateAR")
    private String syncDateAR;
    @Expose
    @SerializedName("SyncTime")
    private String syncTime;
    @Expose
    @SerializedName("SyncTimeAR")
    private String syncTimeAR;
    /**
     * These four flags are Boolean objects, so they stay null when the key is missing. Unboxing
     * such a value into a primitive boolean, for example in an if test, throws a
     * NullPointerException.
     */
    @Expose
    @SerializedName("SyncToDB")
    private Boolean syncToDB;
    @Expose
    @SerializedName("RmdISSeen")
    private Boolean rmdISSeen;
    @Expose
    @SerializedName("RmdAddToCalendar")
    private Boolean rmdAddToCalendar;
    @Expose
    @SerializedName("RmdIsCancel")
    private Boolean rmdIsCancel;
    /**
     * The cancel date is stored apart from the cancel flag, and nothing here keeps the two
     * consistent.
     */
    @Expose
    @SerializedName("CancelDate")
    private String cancelDate;
    @Expose
    @SerializedName("SyncDateCalendar")
    private String syncDateCalendar;

    /**
     * The order of the accessors has no effect on JSON mapping, since Gson reads and writes the
     * fields directly rather than through these methods.
     */
    public String getSyncDateCalendar() {
        return syncDateCalendar;
    }

    public void setSyncDateCalendar(String syncDateCalendar) {
        this.syncDateCalendar = syncDateCalendar;
    }

    public String getSequenceNum() {
        return sequenceNum;
    }

    public void setSequenceNum(String sequenceNum) {
        this.sequenceNum = sequenceNum;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getVmr() {
        return vmr;
    }

    public void setVmr(String vmr) {
        this.vmr = vmr;
    }

    public String getMr() {
        return mr;
    }

    public void setMr(String mr) {
        this.mr = mr;
    }

    public String getReminderType() {
        return reminderType;
    }

    public void setReminderType(String reminderType) {
        this.reminderType = reminderType;
    }

    public String getReminderCode() {
        return reminderCode;
    }

    public void setReminderCode(String reminderCode) {
        this.reminderCode = reminderCode;
    }

    public String getRmdHeaderEN() {
        return rmdHeaderEN;
    }

    public void setRmdHeaderEN(String rmdHeaderEN) {
        this.rmdHeaderEN = rmdHeaderEN;
    }

    public String getRmdBodyEN() {
        return rmdBodyEN;
    }

    public void setRmdBodyEN(String rmdBodyEN) {
        this.rmdBodyEN = rmdBodyEN;
    }

    public String getRmdHeaderAR() {
        return rmdHeaderAR;
    }

    public void setRmdHeaderAR(String rmdHeaderAR) {
        this.rmdHeaderAR = rmdHeaderAR;
    }

    public String getRmdBodyAR() {
        return rmdBodyAR;
    }

    public void setRmdBodyAR(String rmdBodyAR) {
        this.rmdBodyAR = rmdBodyAR;
    }

    public String getReminderDateFrom() {
        return reminderDateFrom;
    }

    public void setReminderDateFrom(String reminderDateFrom) {
        this.reminderDateFrom = reminderDateFrom;
    }

    public String getReminderDateTo() {
        return reminderDateTo;
    }

    public void setReminderDateTo(String reminderDateTo) {
        this.reminderDateTo = reminderDateTo;
    }

    public String getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(String syncDate) {
        this.syncDate = syncDate;
    }

    public String getSyncDateAR() {
        return syncDateAR;
    }

    public void setSyncDateAR(String syncDateAR) {
        this.syncDateAR = syncDateAR;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public String getSyncTimeAR() {
        return syncTimeAR;
    }

    public void setSyncTimeAR(String syncTimeAR) {
        this.syncTimeAR = syncTimeAR;
    }

    public Boolean getSyncToDB() {
        return syncToDB;
    }

    public void setSyncToDB(Boolean syncToDB) {
        this.syncToDB = syncToDB;
    }

    public Boolean getRmdISSeen() {
        return rmdISSeen;
    }

    public void setRmdISSeen(Boolean rmdISSeen) {
        this.rmdISSeen = rmdISSeen;
    }

    public Boolean getRmdAddToCalendar() {
        return rmdAddToCalendar;
    }

    public void setRmdAddToCalendar(Boolean rmdAddToCalendar) {
        this.rmdAddToCalendar = rmdAddToCalendar;
    }

    public Boolean getRmdIsCancel() {
        return rmdIsCancel;
    }

    public void setRmdIsCancel(Boolean rmdIsCancel) {
        this.rmdIsCancel = rmdIsCancel;
    }

    public String getCancelDate() {
        return cancelDate;
    }

    public void setCancelDate(String cancelDate) {
        this.cancelDate = cancelDate;
    }
}
