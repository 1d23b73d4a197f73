/*
 * Keeps the last zoom read from the map and lets a cluster be drawn only while that zoom is below
 * 21.
 */
package com.weltatia.sp_reservations.views_utils.google_map_clustering

import com.google.android.gms.maps.GoogleMap

class LinkClusterRenderer : ILinkClusterRenderer {

    /**
     * Stays 0 until updateCurrentZoomLevel runs, so clustering is allowed by default.
     */
    var currentZoom: Float = 0f

    override fun updateCurrentZoomLevel(map: GoogleMap) {
        currentZoom = map.cameraPosition.zoom
    }

    /**
     * Example: the base says true at zoom 20.5, so true; at zoom 21 it returns false.
     */
    override fun shouldRenderAsCluster(shouldRenderAsCluster: Boolean): Boolean {
        // Render as cluster only below the maximum zoom level.
        return shouldRenderAsCluster && currentZoom < MAX_CLUSTER_ZOOM
    }

    companion object {
        private const val MAX_CLUSTER_ZOOM = 21f
    }
}
