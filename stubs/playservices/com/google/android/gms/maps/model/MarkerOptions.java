// Stand-in for MarkerOptions of com.google.android.gms:play-services-maps.
package com.google.android.gms.maps.model;

/**
 * Only three options; the library's MarkerOptions has many more.
 */
public final class MarkerOptions {

    LatLng position;
    String title;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
