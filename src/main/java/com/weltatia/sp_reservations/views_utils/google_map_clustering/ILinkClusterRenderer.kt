/*
 * Declares a renderer helper that records the map's zoom and uses that zoom to veto cluster
 * rendering.
 */
package com.weltatia.sp_reservations.views_utils.google_map_clustering

import com.google.android.gms.maps.GoogleMap

/**
 * Link's cluster renderer interface.
 */
interface ILinkClusterRenderer {

    fun updateCurrentZoomLevel(map: GoogleMap)

    fun shouldRenderAsCluster(shouldRenderAsCluster: Boolean): Boolean
}
