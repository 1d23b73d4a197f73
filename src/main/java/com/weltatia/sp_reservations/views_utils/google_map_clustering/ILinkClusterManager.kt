package com.weltatia.sp_reservations.views_utils.google_map_clustering

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.algo.Algorithm
import com.google.maps.android.collections.MarkerManager

/**
 * Link's cluster manager interface.
 */
interface ILinkClusterManager {

    /**
     * Checks if the clicked marker is a cluster marker.
     */
    fun isClusterClick(clusterItem: ClusterItem, clusterMarkerCollection: MarkerManager.Collection?): Boolean

    /**
     * Retrieves the cluster item from the clicked marker.
     *
     * @param marker - Clicked marker.
     * @param algorithm - Clustering algorithm.
     */
    fun getClusterItem(marker: Marker, algorithm: Algorithm<*>): ClusterItem?

    /**
     * Animates the camera to zoom in on the clicked cluster.
     */
    fun onClusterClick(clusterItem: ClusterItem, googleMap: GoogleMap)
}
