package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A POJO model for Appointment Date json parsing from webservice result
 *
 */
public class DateModel {

    /**
     * Keys here are lower camel case, unlike most models. The annotation strings must keep that
     * casing.
     */
    @SerializedName("availableDate")
    @Expose
    private String availableDate;
    @SerializedName("day")
    @Expose
    private String day;
    /**
     * This value is separate from day and filled by the service. Nothing here derives one from the
     * other or from availableDate.
     */
    @SerializedName("dayAccordingToLang")
    @Expose
    private String dayAccordingToLang;

    /**
     * @return The availableDate
     */
    public String getAvailableDate() {
        return availableDate;
    }

    /**
     * @param availableDate The availableDate
     */
    public void setAvailableDate(String availableDate) {
        this.availableDate = availableDate;
    }

    /**
     * @return The day
     */
    public String getDay() {
        return day;
    }

    /**
     * @param day The day
     */
    public void setDay(String day) {
        this.day = day;
    }

    /**
     * @return The dayAccordingToLang
     */
    public String getDayAccordingToLang() {
        return dayAccordingToLang;
    }

    /**
     * @param dayAccordingToLang The dayAccordingToLang
     */
    public void setDayAccordingToLang(String dayAccordingToLang) {
        this.dayAccordingToLang = dayAccordingToLang;
    }

}
