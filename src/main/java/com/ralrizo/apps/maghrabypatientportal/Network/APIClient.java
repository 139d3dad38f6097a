/*
 * Builds Retrofit clients that use Gson conversion and RxJava 2 call adapters, passing the base
 * URL through portalUrl first.
 */
package com.ralrizo.apps.maghrabypatientportal.Network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for a base URL. The system property "portal.url" (for example a portal
 * server on this machine) takes the place of the portal's origin in the base URL and in any other
 * portal URL passed to {@link #portalUrl}; without it the URL is used as given.
 */
public class APIClient {

    static final String PORTAL_ORIGIN = "https://portal.example/";

    /**
     * Example: with the property set to X, PORTAL_ORIGIN + "api/" becomes X + "api/"; URLs with
     * another origin, and all URLs when the property is unset, come back unchanged. Nothing is
     * inserted between the two parts, so X should end in /.
     */
    public static String portalUrl(String url) {
        String portalUrl = System.getProperty("portal.url");
        if (portalUrl != null && url.startsWith(PORTAL_ORIGIN)) {
            url = portalUrl + url.substring(PORTAL_ORIGIN.length());
        }
        return url;
    }

    /**
     * A new Retrofit is built on every call; Retrofit rejects a base URL that doesn't end in /.
     */
    public Retrofit getRetrofitInstance(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(portalUrl(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
