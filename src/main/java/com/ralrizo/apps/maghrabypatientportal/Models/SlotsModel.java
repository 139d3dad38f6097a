/*
 * Describes one free appointment slot as Gson maps it: doctor, resource and speciality codes, a
 * date, and two time-slot strings. The accessors only get or set fields, and nothing parses the
 * date or the times.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SlotsModel {

    /**
     * doctorCode is an Integer, so Gson throws on a non-integer JSON value such as 1.5 and leaves
     * the field null when the key is missing.
     */
    @Expose
    @SerializedName("doctorCode")
    private Integer doctorCode;
    /**
     * dayOfWeek is typed Object, so Gson fills it with whatever JSON arrives: a String for text, a
     * Double for a number such as 3, a Boolean, a list or a map. Callers must check its type
     * before using it.
     */
    @Expose
    @SerializedName("dayOfWeek")
    private Object dayOfWeek;
    @Expose
    @SerializedName("resourceCode")
    private String resourceCode;
    @Expose
    @SerializedName("freeTimeSlot")
    private String freeTimeSlot;
    @Expose
    @SerializedName("specialityCode")
    private String specialityCode;
    @Expose
    @SerializedName("appointmentDate")
    private String appointmentDate;
    @Expose
    @SerializedName("resourceTimeSlot")
    private String resourceTimeSlot;

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public Object getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(Object dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public Integer getDoctorCode() {
        return doctorCode;
    }

    public void setDoctorCode(Integer doctorCode) {
        this.doctorCode = doctorCode;
    }

    public String getFreeTimeSlot() {
        return freeTimeSlot;
    }

    public void setFreeTimeSlot(String freeTimeSlot) {
        this.freeTimeSlot = freeTimeSlot;
    }

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    public String getResourceTimeSlot() {
        return resourceTimeSlot;
    }

    public void setResourceTimeSlot(String resourceTimeSlot) {
        this.resourceTimeSlot = resourceTimeSlot;
    }

    public String getSpecialityCode() {
        return specialityCode;
    }

    public void setSpecialityCode(String specialityCode) {
        this.specialityCode = specialityCode;
    }
}
