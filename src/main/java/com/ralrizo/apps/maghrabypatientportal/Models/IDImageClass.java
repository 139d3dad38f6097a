/*
 * Pairs an ID with a Base64 image; unlike the reply models it has setters, so the app builds
 * instances itself before storing them.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user's ID and photo (Base64), kept in the session under "idImageClasses".
 */
public class IDImageClass {

    @SerializedName("Id")
    @Expose
    private String id;
    /**
     * Stays Base64 text; decoding is left to whoever reads it.
     */
    @SerializedName("ImageBase64")
    @Expose
    private String imageBase64;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }
}
