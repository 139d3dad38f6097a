/*
 * Pairs an appointment number with a calendar event id. eventID is a primitive long, so it reads
 * 0, not null, before setEventID is called.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

/**
 * Simple POJO model for calendar delete path
 *
 */
public class DeleteCalendarModel {
    private String appNum;
    private long eventID;

    public String getAppNum() {
        return appNum;
    }

    public void setAppNum(String appNum) {
        this.appNum = appNum;
    }

    public long getEventID() {
        return eventID;
    }

    public void setEventID(long eventID) {
        this.eventID = eventID;
    }
}
