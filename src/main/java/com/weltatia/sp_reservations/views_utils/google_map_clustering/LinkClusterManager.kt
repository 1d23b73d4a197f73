package com.weltatia.sp_reservations.views_utils.google_map_clustering

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.algo.Algorithm
import com.google.maps.android.collections.MarkerManager

class LinkClusterManager : ILinkClusterManager {

    /**
     * Checks if the clicked marker is a cluster marker.
     */
    override fun isClusterClick(clusterItem: ClusterItem, clusterMarkerCollection: MarkerManager.Collection?): Boolean {
        // A marker counts as a cluster when a cluster marker has exactly the item's position; a
        // null collection or markers set gives false.
        clusterMarkerCollection?.markers?.forEach {
            if (it.position == clusterItem.position) {
                return true
            }
        }
        return false
    }

    /**
     * Retrieves the cluster item from the clicked marker.
     *
     * @param marker - Clicked marker.
     * @param algorithm - Clustering algorithm.
     */
    override fun getClusterItem(marker: Marker, algorithm: Algorithm<*>): ClusterItem? {
        // Returns the first item at exactly the marker's position, so items sharing a position
        // resolve to whichever comes first; null items or no match give null.
        algorithm.items?.forEach {
            if (it.position == marker.position) {
                return it
            }
        }
        return null
    }

    /**
     * Animates the camera to zoom in on the clicked cluster.
     */
    override fun onClusterClick(clusterItem: ClusterItem, googleMap: GoogleMap) {
        val pos = clusterItem.position
        // Zooms in one level from the current zoom; if that throws, it zooms to level 16 instead.
        try {
            googleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    pos,
                    googleMap.cameraPosition.zoom + 1
                )
            )
        } catch (ex: Exception) {
            googleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(pos, 16f)
            )
        }
    }
}
