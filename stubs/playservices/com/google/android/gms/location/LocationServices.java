// Stand-in for LocationServices of com.google.android.gms:play-services-location: the entry points
// the app uses, answered from android.location.LocationManager (see FusedLocationProviderClient and
// SettingsApi).
package com.google.android.gms.location;

import android.app.Activity;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();

    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
