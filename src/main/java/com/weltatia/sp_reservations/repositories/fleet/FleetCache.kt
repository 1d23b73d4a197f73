package com.weltatia.sp_reservations.repositories.fleet

import com.google.android.gms.maps.model.LatLng
import com.weltatia.superreservations.response.Fleet
import com.weltatia.superreservations.response.Geometry
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * In memory cache that maps a [Geometry] or a [LatLng] to its reservation models - ie: [Fleet]
 */
class FleetCache : IFleetCache {

    /**
     * One lock guards both maps, so invalidate clears them together and no reader sees one map
     * cleared and the other not.
     */
    private val mutex = Mutex()

    /**
     * Lookups hit only for a key equal to a stored key, not a nearby one. Hits depend on the keys'
     * equals and hashCode.
     */
    private val locationToDataMap = mutableMapOf<LatLng, List<Fleet>>()
    private val geometryToDataMap = mutableMapOf<Geometry, List<Fleet>>()

    /**
     * Checks if the cache contains a particular [Geometry] as a key
     */
    override suspend fun contains(geometry: Geometry): Boolean = mutex.withLock {
        return geometryToDataMap.containsKey(geometry)
    }

    /**
     * Checks if the cache contains a particular [LatLng] as a key
     */
    override suspend fun contains(latLng: LatLng): Boolean = mutex.withLock {
        return locationToDataMap.containsKey(latLng)
    }

    override suspend fun get(geometry: Geometry): List<Fleet>? = mutex.withLock {
        return geometryToDataMap[geometry]
    }

    override suspend fun get(latLng: LatLng): List<Fleet>? = mutex.withLock {
        return locationToDataMap[latLng]
    }

    /**
     * The key's runtime type picks the map. A key that is neither Geometry nor LatLng throws
     * IllegalArgumentException and stores nothing.
     */
    override suspend fun <K> put(key: K, value: List<Fleet>) {
        mutex.withLock {
            when (key) {
                is Geometry -> geometryToDataMap[key] = value
                is LatLng -> locationToDataMap[key] = value
                else -> throw IllegalArgumentException("No collection found for key type")
            }
        }
    }

    /**
     * Delete all the entries currently in the cache
     */
    override suspend fun invalidate(): Unit = mutex.withLock {
        locationToDataMap.clear()
        geometryToDataMap.clear()
    }
}
