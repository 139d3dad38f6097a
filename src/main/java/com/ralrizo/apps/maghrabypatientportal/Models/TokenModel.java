/*
 * Gson reads only access_token from the token reply and ignores any other keys.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the token request; only the bearer token itself is read.
 */
public class TokenModel {

    /**
     * Null when the reply lacks the key.
     */
    @SerializedName("access_token")
    @Expose
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
