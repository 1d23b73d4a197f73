/*
 * Keeps fetched geofence lists in memory and finds one by testing which list contains a location,
 * not by a key. One mutex serializes every operation. initialize seeds the lists from a full set
 * and sets the flag, add swaps out the lists covering a point, and invalidate empties the set and
 * clears the flag.
 */
package com.weltatia.sp_reservations.repositories.geofences

import com.google.android.gms.maps.model.LatLng
import com.weltatia.sp_reservations.extensions.isLocationIncluded
import com.weltatia.superreservations.response.Geofence
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class FleetGeofencesCache : IFleetGeofencesCache {

    private val mutex = Mutex()
    override var isInitialized: Boolean = false
        private set
    /**
     * Insertion order is kept, so get returns the earliest-added list containing the point; a
     * stored null list never matches.
     */
    private val geofencesList: LinkedHashSet<List<Geofence>?> = LinkedHashSet()

    override suspend fun get(latLng: LatLng): List<Geofence>? {
        mutex.withLock {
            return geofencesList.firstOrNull { geofences -> geofences?.isLocationIncluded(latLng) == true }
        }
    }

    override suspend fun add(geofences: List<Geofence>?, latLng: LatLng) {
        mutex.withLock {
            // Replace every cached list that covers this location with the new one
            val lists = geofencesList.filter { it?.isLocationIncluded(latLng) == true }
            geofencesList.removeAll(lists.toSet())
            geofencesList.add(geofences)
        }
    }

    override suspend fun initialize(geofences: List<Geofence>) {
        // Adds to whatever is already held without clearing it; geofences whose first rule or
        // market is missing share the null group.
        mutex.withLock {
            // One cached list per market of the first rule
            geofences
                .groupBy { it.rules?.firstOrNull()?.market }
                .values
                .also(geofencesList::addAll)
            isInitialized = true
        }
    }

    override suspend fun invalidate() {
        mutex.withLock {
            geofencesList.clear()
            isInitialized = false
        }
    }
}
