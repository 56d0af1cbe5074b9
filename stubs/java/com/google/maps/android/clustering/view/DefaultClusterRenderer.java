// Stand-in for android-maps-utils' DefaultClusterRenderer: shows each cluster as one marker titled with
// its count, or each of its items as its own marker, replacing the markers it showed before.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {

    private final ClusterManager<T> clusterManager;
    private final Map<Marker, T> markerToItem = new HashMap<>();
    private final Map<Marker, Cluster<T>> markerToCluster = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.clusterManager = clusterManager;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        // Any group of two or more items shows as a cluster, unlike the library's default, which
        // keeps small groups of a few items as separate markers.
        return cluster.getSize() > 1;
    }

    /**
     * Markers are replaced all at once on the caller's thread with no animation, unlike the
     * library, which compares the old and new clusters and animates the changes from a background
     * task.
     */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        for (Marker marker : markerToItem.keySet()) {
            clusterManager.getMarkerCollection().remove(marker);
        }
        for (Marker marker : markerToCluster.keySet()) {
            clusterManager.getClusterMarkerCollection().remove(marker);
        }
        markerToItem.clear();
        markerToCluster.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                // The count goes in the marker title, unlike the library, which draws it on the
                // marker icon.
                MarkerOptions options = new MarkerOptions()
                        .position(cluster.getPosition())
                        .title(String.valueOf(cluster.getSize()));
                markerToCluster.put(clusterManager.getClusterMarkerCollection().addMarker(options), cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    markerToItem.put(clusterManager.getMarkerCollection().addMarker(options), item);
                }
            }
        }
    }

    public T getClusterItem(Marker marker) {
        return markerToItem.get(marker);
    }

    public Cluster<T> getCluster(Marker marker) {
        return markerToCluster.get(marker);
    }
}
