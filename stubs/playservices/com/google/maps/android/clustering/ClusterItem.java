// Stand-in for ClusterItem of com.google.maps.android:android-maps-utils: an item the clustering
// types can place on a map.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {

    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
