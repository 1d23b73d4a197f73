/*
 * Renders parking markers and their clusters with fixed blue drawable icons at z-index 1. As a
 * camera-move listener it tracks the zoom, and stops drawing groups as clusters once that zoom
 * reaches 11.5.
 */
package com.weltatia.sp_reservations.views_utils

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraMoveListener
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.models.ParkingMarker

class ParkingClusterRender(
    context: Context,
    private val map: GoogleMap,
    clusterManager: ClusterManager<ParkingMarker>
) : DefaultClusterRenderer<ParkingMarker>(context, map, clusterManager), OnCameraMoveListener {

    private var context: Context = context
    /**
     * Starts at the zoom read during construction and is updated only in onCameraMove.
     */
    private var currentZoom = map.cameraPosition.zoom

    companion object {
        private const val MAX_CLUSTER_ZOOM = 11.5f
    }

    override fun onBeforeClusterItemRendered(item: ParkingMarker, markerOptions: MarkerOptions) {
        // The z-index of 1 places these icons above markers that keep the default z-index of 0.
        markerOptions?.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_parking_filled_blue))
            ?.zIndex(1f)
    }

    override fun onBeforeClusterRendered(
        cluster: Cluster<ParkingMarker>,
        markerOptions: MarkerOptions
    ) {
        markerOptions?.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_parking_filled_blue_cluster))
            ?.zIndex(1f)
    }

    override fun onCameraMove() {
        currentZoom = map.cameraPosition.zoom
    }

    override fun shouldRenderAsCluster(cluster: Cluster<ParkingMarker>): Boolean {
        var result = super.shouldRenderAsCluster(cluster)
        // Can only veto the base decision. At zoom 11.5 or higher, every group the base would
        // cluster is drawn as separate markers, for example at zoom 12. Below that zoom, the base
        // decision stands.
        if (result) result = currentZoom < MAX_CLUSTER_ZOOM
        return result
    }
}
