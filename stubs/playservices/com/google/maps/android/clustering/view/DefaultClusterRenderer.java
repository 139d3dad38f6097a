// Stand-in for DefaultClusterRenderer of com.google.maps.android:android-maps-utils. Nothing in the app
// creates a renderer (MyClusterRender is never used), so it draws nothing; getColor is the colour a
// cluster of a given size would get.
package com.google.maps.android.clustering.view;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

public class DefaultClusterRenderer<T extends ClusterItem> {

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
    }

    /**
     * Always blue here; the library shifts the hue with the cluster size.
     */
    protected int getColor(int clusterSize) {
        return Color.BLUE;
    }
}
