// Stand-in for LocationCallback of com.google.android.gms:play-services-location.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public abstract void onLocationResult(LocationResult locationResult);
}
