/*
 * Clusters parking markers on a map. Tapping a cluster zooms in on it, and tapping an item shows a
 * title-and-snippet window on an invisible marker. On each camera idle, markers are shown only
 * inside a middle zoom band. The item-tap listener and onCameraIdle share the shouldCluster flag,
 * which lets the idle after a tap skip one cluster() call.
 */
package com.weltatia.sp_reservations.views_utils

import android.content.Context
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraIdleListener
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.enums.GeoZoneType
import com.weltatia.sp_reservations.models.ParkingMarker
import com.weltatia.sp_reservations.utils.getTitleSnippetPair

class ParkingClusterManager(context: Context, val googleMap: GoogleMap) :
    ClusterManager<ParkingMarker>(context, googleMap), OnCameraIdleListener {

    private var parkingClusterRender: ParkingClusterRender =
        ParkingClusterRender(context, googleMap, this)
    private var shouldCluster = true
    /**
     * The invisible marker that carries the current info window. It is replaced on each item tap.
     */
    private var infoMarker: Marker? = null

    init {
        val distanceAlgorithm = NonHierarchicalDistanceBasedAlgorithm<ParkingMarker>()
        // Items closer together than this distance are grouped into one cluster.
        distanceAlgorithm.setMaxDistanceBetweenClusteredItems(50)
        setAlgorithm(distanceAlgorithm)
        setRenderer(parkingClusterRender)

        setOnClusterClickListener {
            // When a camera position exists, the zoom rises by one level, for example from 13 to
            // 14. Otherwise a fixed zoom of 16 is used. Returning true consumes the click.
            if (googleMap.cameraPosition != null)
                googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        it.position,
                        googleMap.cameraPosition!!.zoom + 1
                    )
                )
            else googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it.position, 16.0f))
            true
        }

        setOnClusterItemClickListener {
            // The pair is looked up for the parking zone type with a null argument, not from the
            // tapped item. If its title equals the operational-zone title, the tap is consumed and
            // no window is shown.
            val pair = getTitleSnippetPair(context, GeoZoneType.PARKING_ZONE, null)
            if (pair != null) {
                if (pair.first == context.getString(R.string.map_operational_zone_title))
                    return@setOnClusterItemClickListener true

                infoMarker?.remove()
                // The old info marker is removed first, so at most one exists. The new marker has
                // alpha 0 and its window anchored at its centre, so only the window is visible.
                val markerOptions = MarkerOptions().alpha(0f).infoWindowAnchor(0.5f, 0.5f)
                val marker = googleMap.addMarker(
                    markerOptions.position(it?.position ?: LatLng(0.0, 0.0))
                        .title(pair.first).snippet(pair.second)
                )
                marker?.showInfoWindow()
                infoMarker = marker
                // Cleared so that the idle after this camera animation skips the extra cluster()
                // call. The next idle resets the flag to true.
                shouldCluster = false
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(it?.position ?: LatLng(0.0, 0.0)))
            }

            true
        }
    }

    override fun onCameraIdle() {
        // Markers show only when zoom is strictly between 11.5 and 14.5. For example, zoom 12
        // shows them, while 11.5 and 14.5 hide them.
        if (googleMap.cameraPosition.zoom >= 14.5) hideMarkers()
        else if (googleMap.cameraPosition.zoom <= 11.5) hideMarkers()
        else {
            showMarkers()
            if (shouldCluster) cluster()
            shouldCluster = true
        }
    }

    private fun hideMarkers() {
        markerCollection.hideAll()
        clusterMarkerCollection.hideAll()
    }

    private fun showMarkers() {
        markerCollection.showAll()
        clusterMarkerCollection.showAll()
        // Clusters on every show, so when shouldCluster is true, onCameraIdle calls cluster() a
        // second time.
        cluster()
    }
}
