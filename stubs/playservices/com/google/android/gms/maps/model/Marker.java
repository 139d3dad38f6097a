// Stand-in for Marker of com.google.android.gms:play-services-maps: a marker placed on a GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;

    /**
     * The options are read live, so changing them after addMarker alters this marker; the
     * library's marker does not follow its options.
     */
    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getTitle() {
        return options.title;
    }

    public LatLng getPosition() {
        return options.position;
    }
}
