/*
 * Draws map marker clusters with the library's default renderer and changes only the cluster
 * colour.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class MyClusterRender extends DefaultClusterRenderer<ClusterItem>
{
    public MyClusterRender(Context context, GoogleMap map,
                           ClusterManager<ClusterItem> clusterManager) {
        super(context, map, clusterManager);
    }

    /**
     * Ignores clusterSize, so a cluster of 3 and one of 300 get the same hex colour.
     */
    @Override
    protected int getColor(int clusterSize)
    {
        return Color.parseColor("#567238");
    }
}
