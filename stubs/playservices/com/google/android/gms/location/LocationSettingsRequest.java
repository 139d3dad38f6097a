// Stand-in for LocationSettingsRequest of com.google.android.gms:play-services-location. The settings
// check asks only whether the GPS provider is on, so the request carries nothing.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        /**
         * The request is dropped, since only GPS is checked.
         */
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
