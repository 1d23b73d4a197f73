/*
 * Works out which geo zone the given point lies in and stores it as the manager's active zone. It
 * then refreshes the geofence bubble: the bubble is cleared on the main dispatcher when there is
 * no zone, and otherwise filled with the zone and its credit value.
 */
package com.weltatia.sp_reservations.views_utils.google_map

import com.google.android.gms.maps.model.LatLng
import com.weltatia.sp_reservations.enums.GeoZoneType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Let the [GoogleMapManager] represent the geoZone where is current focus of the map is located.
 * */
internal class DefineActiveGeofenceTask(
    private val latLng: LatLng?,
    private val manager: GoogleMapManager
) {

    suspend operator fun invoke() {
        val geoZone = latLng?.let {
            manager.googleMapManagerViewModel.geoZoneHelper.getGeoZoneType(it)
        }
        // Any change of zone, including to or from null, collapses the bubble before the new zone
        // is stored.
        val hasChanged = geoZone != manager.currentActiveZone
        if (hasChanged) {
            manager.bubbleInfoWindowAdapter.collapseBubble()
        }
        manager.currentActiveZone = geoZone

        if (geoZone == null) {
            withContext(Dispatchers.Main) {
                ClearGeofenceBubbleTask(manager).invoke()
            }
        } else {
            // The assertion holds because a non-null zone can only come from a non-null latLng.
            val extraInfo =
                manager.googleMapManagerViewModel.geoZoneHelper.getCreditValueByPoint(latLng!!)
            manager.setGeofenceBubbleBody(geoZone, extraInfo)
        }
    }
}
