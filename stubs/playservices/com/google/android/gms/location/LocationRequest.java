// Stand-in for LocationRequest of com.google.android.gms:play-services-location. The priority picks
// the provider (high accuracy: GPS) and the interval is the provider's minimum time between fixes.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval;
    private int priority;

    private LocationRequest() {
    }

    /**
     * Interval and priority start at zero here, where the library defaults to balanced priority
     * and an hour's interval.
     */
    public static LocationRequest create() {
        return new LocationRequest();
    }

    public void setInterval(long millis) {
        interval = millis;
    }

    /** LocationManager has no separate fastest rate; the interval alone is used. */
    public void setFastestInterval(long millis) {
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    long getInterval() {
        return interval;
    }

    int getPriority() {
        return priority;
    }
}
