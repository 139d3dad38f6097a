/*
 * Holds one branch location parsed by Gson, with coordinates, distance, name and the country and
 * region codes used to filter by place.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One branch of the nearest-branch list. Distance is in km from the query point; Country
 * and Region equal the CountryModel Value and RegionModel RegionCode.
 */
public class MapModel {

    /**
     * Latitute is the exact JSON key; renaming the Java field is harmless, but the annotation
     * string must stay as it is.
     */
    @SerializedName("Latitute")
    @Expose
    private double latitute;
    /**
     * Primitive doubles read 0.0 when a key is missing, which is a real coordinate, so a missing
     * position can't be told apart from one at 0.
     */
    @SerializedName("Longitude")
    @Expose
    private double longitude;
    @SerializedName("Distance")
    @Expose
    private double distance;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Country")
    @Expose
    private String country;
    @SerializedName("Region")
    @Expose
    private String region;

    public double getLatitute() {
        return latitute;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getDistance() {
        return distance;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }
}
