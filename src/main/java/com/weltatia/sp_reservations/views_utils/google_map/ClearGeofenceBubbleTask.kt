/*
 * Clears the manager's geofence bubble body by passing null zone and arguments.
 */
package com.weltatia.sp_reservations.views_utils.google_map

internal class ClearGeofenceBubbleTask(
    private val manager: GoogleMapManager
) {

    suspend operator fun invoke() {
        manager.setGeofenceBubbleBody(null, null)
    }
}
