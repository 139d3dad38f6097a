// Stand-in for ClusterManager of com.google.maps.android:android-maps-utils. The app declares one and
// hands it to MyClusterRender but never creates one, so it holds nothing.
package com.google.maps.android.clustering;

/**
 * Holds no items and has none of the library's methods, such as addItem or cluster.
 */
public class ClusterManager<T extends ClusterItem> {
}
