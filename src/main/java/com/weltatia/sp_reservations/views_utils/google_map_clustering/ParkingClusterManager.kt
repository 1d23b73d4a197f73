/*
 * Clusters parking markers on a Google map and hides every marker and cluster once the zoom is at
 * or below the polygon threshold. The constructor installs a distance-based algorithm and a
 * ParkingClusterRender that points back at this manager. The caller must forward camera idle,
 * camera move and marker click events here, because nothing in this class registers them.
 * onMarkerClick uses LinkClusterManager to tell cluster markers from single parking markers by
 * position: clusters zoom in one level, and single items may centre the camera.
 */
package com.weltatia.sp_reservations.views_utils.google_map_clustering

import android.content.Context
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.enums.GeoZoneType
import com.weltatia.sp_reservations.models.ParkingMarker
import com.weltatia.sp_reservations.utils.getTitleSnippetPair
import com.weltatia.sp_reservations.views_utils.LinkMarkerManager

class ParkingClusterManager(
    val context: Context,
    val googleMap: GoogleMap,
    markerManager: LinkMarkerManager?,
    private val pinsToPolygonsZoomLevel: Float
) : ClusterManager<ParkingMarker>(context, googleMap, markerManager), GoogleMap.OnCameraIdleListener {

    private val linkClusterManager: ILinkClusterManager = LinkClusterManager()
    /**
     * Built before the init block runs, because Kotlin runs property initialisers and init blocks
     * in source order; setRenderer depends on it.
     */
    private var parkingClusterRender = ParkingClusterRender(context, googleMap, this)

    init {
        super.setAlgorithm(NonHierarchicalDistanceBasedAlgorithm<ParkingMarker>().apply {
            // Sets how close items must be on screen before they merge into one cluster.
            setMaxDistanceBetweenClusteredItems(50)
        })
        super.setRenderer(parkingClusterRender)
    }

    /**
     * If the current zoom > the zoom threshold [pinsToPolygonsZoomLevel] we show the pins.
     * If the current zoom <= the zoom threshold we hide the pins.
     */
    override fun onCameraIdle() {
        // No super call is made, so the base class's idle handling is skipped. Example: with a
        // threshold of 15, zoom 15 hides the markers and zoom 15.1 shows them and re-clusters.
        if (googleMap.cameraPosition.zoom <= pinsToPolygonsZoomLevel) {
            hideMarkers()
        } else {
            showMarkers()
        }
    }

    private fun showMarkers() {
        markerCollection.showAll()
        clusterMarkerCollection.showAll()
        // Clusters are recomputed only here, so shown markers match the current zoom.
        cluster()
    }

    /**
     * Hides markers without re-clustering; clusters are only recomputed when the markers are shown
     * again.
     */
    private fun hideMarkers() {
        markerCollection.hideAll()
        clusterMarkerCollection.hideAll()
    }

    /**
     * A click counts as a cluster click when any cluster marker has exactly the same position as
     * parkingMarker. The method returns true after zooming in on a cluster and false for a single
     * item.
     */
    fun onMarkerClick(parkingMarker: ParkingMarker): Boolean {
        // Check if marker information is for cluster.
        if (linkClusterManager.isClusterClick(parkingMarker, clusterMarkerCollection)) {
            linkClusterManager.onClusterClick(parkingMarker, googleMap)
            return true
        } else {
            onClusterItemClick(parkingMarker)
            return false
        }
    }

    /**
     * A null creditValue selects the plain parking zone, and any value selects the incentive zone.
     * If no title pair comes back, the camera does not move.
     */
    private fun onClusterItemClick(parkingMarker: ParkingMarker) {
        getTitleSnippetPair(
            context = context,
            zoneType = if (parkingMarker.creditValue == null) {
                GeoZoneType.PARKING_ZONE
            } else {
                GeoZoneType.PARKING_INCENTIVE_ZONE
            },
            value = parkingMarker.creditValue
        )?.let {
            // The check compares displayed text, so it works only if getTitleSnippetPair returns
            // exactly this resource string.
            if (it.first == context.getString(R.string.map_operational_zone_title)) {
                // The operational zone callout doesn't move the camera.
                return
            }

            // Center the camera on the clicked parking marker.
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(parkingMarker.position))
        }
    }

    /**
     * Keeps the renderer's stored zoom current; without it, the zoom limit is checked against a
     * stale value.
     */
    fun onCameraMove() {
        parkingClusterRender.onCameraMove()
    }

    /**
     * Matches on exact position among the algorithm's items. Returns null if no item matches or
     * the match is not a ParkingMarker.
     */
    fun getClusterItem(marker: Marker) = linkClusterManager.getClusterItem(marker, algorithm) as? ParkingMarker

    /**
     * Does not delegate to the base implementation, so clicks go through the ParkingMarker
     * overload instead.
     */
    override fun onMarkerClick(marker: Marker) = true
}
