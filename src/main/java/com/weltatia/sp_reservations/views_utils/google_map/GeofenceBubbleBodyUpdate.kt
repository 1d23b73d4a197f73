/*
 * Passes a zone and its arguments to the bubble adapter. It then shows the bubble window if the
 * manager reports it visible for that zone, and otherwise hides it; a null zone is always hidden.
 */
package com.weltatia.sp_reservations.views_utils.google_map

import com.weltatia.sp_reservations.enums.GeoZoneType

/**
 * Update bubble infoWindow for the given geoZone.
 * */
internal class GeofenceBubbleBodyUpdate(
    private val geoZone: GeoZoneType?,
    private val manager: GoogleMapManager,
    private val zoneArgs: String?
) {

    fun run() {
        geoZone?.let {
            manager.bubbleInfoWindowAdapter.setNewGeoZone(
                zone = it,
                zoneArgs = zoneArgs
            )
            if (manager.isGeofenceBubbleInfoWindowVisible(it)) {
                manager.showGeofenceBubbleInfoWindow()
                // Returning here keeps the trailing hide from undoing the show.
                return
            }
        }

        manager.hideGeofenceBubbleInfoWindow()
    }
}
