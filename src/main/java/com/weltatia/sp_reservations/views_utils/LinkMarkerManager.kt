/*
 * The listener may be null at any time, in which case clicks do nothing and both info-window
 * methods return null.
 */
package com.weltatia.sp_reservations.views_utils

import android.view.View

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.collections.MarkerManager

// Forwards marker callbacks to markerManagerListener; onDestroy() unregisters it
class LinkMarkerManager(
    googleMap: GoogleMap,
) : MarkerManager(googleMap) {
    var markerManagerListener: MarkerManagerListener? = null

    override fun onMarkerClick(marker: Marker): Boolean {
        markerManagerListener?.onMarkerClick(marker)
        // Returning true consumes every marker click, so the map skips its default camera move and
        // info window, and the base class handler is not called.
        return true
    }
    override fun onInfoWindowClick(marker: Marker) {
        markerManagerListener?.onInfoWindowClick(marker)
    }
    override fun getInfoWindow(marker: Marker): View? {
        return markerManagerListener?.getInfoWindow(marker)
    }
    override fun getInfoContents(marker: Marker): View? {
        return markerManagerListener?.getInfoContents(marker)
    }

    fun onDestroy() {
        markerManagerListener = null
    }
}
