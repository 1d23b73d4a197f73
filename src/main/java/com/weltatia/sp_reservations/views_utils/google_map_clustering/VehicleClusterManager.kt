/*
 * Clusters vehicle markers and provides click helpers that delegate to LinkClusterManager. A
 * caller can check isClusterClick, then call onClusterClick to zoom in one level. getClusterItem
 * maps a tapped Marker back to its VehicleMarker.
 */
package com.weltatia.sp_reservations.views_utils.google_map_clustering

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.ClusterManager
import com.weltatia.sp_reservations.models.VehicleMarker
import com.weltatia.sp_reservations.views_utils.LinkMarkerManager

class VehicleClusterManager(
    context: Context,
    val googleMap: GoogleMap,
    markerManager: LinkMarkerManager?
) : ClusterManager<VehicleMarker>(context, googleMap, markerManager) {

    private val linkClusterManager: ILinkClusterManager = LinkClusterManager()

    /**
     * True when any cluster marker sits at exactly the vehicle's position.
     */
    fun isClusterClick(vehicleMarker: VehicleMarker) = linkClusterManager.isClusterClick(vehicleMarker, clusterMarkerCollection)

    /**
     * Null when no item shares the marker's exact position or the matching item is not a
     * VehicleMarker.
     */
    fun getClusterItem(marker: Marker) = linkClusterManager.getClusterItem(marker, algorithm) as? VehicleMarker

    /**
     * Zooms one level in on the vehicle's position, or to zoom 16 if reading the camera throws.
     */
    fun onClusterClick(vehicleMarker: VehicleMarker) {
        linkClusterManager.onClusterClick(vehicleMarker, googleMap)
    }

    // Marker clicks are always consumed here.
    override fun onMarkerClick(marker: Marker) = true
}
