/*
 * Holds immutable marker data for the clustering library, which reads the position, title and
 * snippet through the interface getters.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.android.gms.maps.model.LatLng;

/**
 * A map marker that the clustering library can group (see MyClusterRender).
 */
public class ClusterItem implements com.google.maps.android.clustering.ClusterItem {

    /**
     * All three values are fixed at construction and never reassigned, so a marker can't move
     * after the library has placed it.
     */
    private final LatLng position;
    private final String title;
    private final String snippet;

    public ClusterItem(LatLng position, String title, String snippet) {
        this.position = position;
        this.title = title;
        this.snippet = snippet;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }
}
