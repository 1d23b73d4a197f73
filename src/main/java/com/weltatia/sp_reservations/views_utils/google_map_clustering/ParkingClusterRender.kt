/*
 * Draws single parking items with a plain or incentive icon, and draws a cluster with the
 * incentive icon when any member has a credit value. A LinkClusterRenderer blocks clusters at zoom
 * 21 and above. Its zoom is read once at construction and refreshed on each onCameraMove, which
 * the owning manager forwards. IllegalArgumentException thrown while applying cluster changes is
 * logged and not rethrown.
 */
package com.weltatia.sp_reservations.views_utils.google_map_clustering

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.models.ParkingMarker
import com.weltatia.superreservations.log.logDebug

class ParkingClusterRender(
    context: Context,
    private val map: GoogleMap,
    clusterManager: ClusterManager<ParkingMarker>
) : DefaultClusterRenderer<ParkingMarker>(context, map, clusterManager), GoogleMap.OnCameraMoveListener {

    /**
     * Both descriptors are created once per renderer and reused for every marker.
     */
    private val parkingIcon: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_parking_filled_blue)
    private val incentivizedParkingIcon: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_parking_incentivized)

    private val linkClusterRenderer: ILinkClusterRenderer = LinkClusterRenderer()

    init {
        linkClusterRenderer.updateCurrentZoomLevel(map)
    }

    // Cluster updates can fail when the items are out of sync with the map; the error is only logged.
    override fun onClustersChanged(clusters: MutableSet<out Cluster<ParkingMarker>>?) {
        try {
            // Only IllegalArgumentException is caught; any other exception still propagates.
            super.onClustersChanged(clusters)
        } catch (e: IllegalArgumentException) {
            logDebug(this, e.message)
        }
    }

    /**
     * An anchor of 0.5, 0.5 centres the icon on the position instead of using the default
     * bottom-centre pin tip.
     */
    override fun onBeforeClusterItemRendered(item: ParkingMarker, markerOptions: MarkerOptions) {
        markerOptions.icon(if (item.creditValue == null) {
            parkingIcon
        } else {
            incentivizedParkingIcon
        }).anchor(0.5f, 0.5f)
    }

    override fun onBeforeClusterRendered(cluster: Cluster<ParkingMarker>, markerOptions: MarkerOptions) {
        // A zIndex of 1 draws clusters above single items, which keep the default of 0.
        markerOptions.icon(getDescriptorForCluster(cluster)).zIndex(1f)
    }

    /**
     * Example: a cluster of three with one creditValue set gets the incentive icon; if all three
     * are null, it gets the plain icon.
     */
    override fun getDescriptorForCluster(cluster: Cluster<ParkingMarker>) = if (cluster.items.find { it.creditValue != null } != null) {
        incentivizedParkingIcon
    } else {
        parkingIcon
    }

    override fun onCameraMove() {
        linkClusterRenderer.updateCurrentZoomLevel(map)
    }

    override fun shouldRenderAsCluster(cluster: Cluster<ParkingMarker>): Boolean {
        // Keeps the base decision only while the stored zoom is below the limit.
        return linkClusterRenderer.shouldRenderAsCluster(super.shouldRenderAsCluster(cluster))
    }
}
