package com.ralrizo.apps.maghrabypatientportal.Network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for a base URL. The system property "portal.url" (for example a portal
 * server on this machine) takes the place of the portal's origin; without it the URL is used as given.
 */
public class APIClient {

    static final String PORTAL_ORIGIN = "https://portal.example/";

    public Retrofit getRetrofitInstance(String baseUrl) {
        String portalUrl = System.getProperty("portal.url");
        if (portalUrl != null && baseUrl.startsWith(PORTAL_ORIGIN)) {
            baseUrl = portalUrl + baseUrl.substring(PORTAL_ORIGIN.length());
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
