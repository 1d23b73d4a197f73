/*
 * Stores fleet lists keyed by either a Geometry or a LatLng; the repository checks contains before
 * get and calls put with whichever key it queried.
 */
package com.weltatia.sp_reservations.repositories.fleet

import com.google.android.gms.maps.model.LatLng
import com.weltatia.superreservations.response.Fleet
import com.weltatia.superreservations.response.Geometry

interface IFleetCache {

    suspend fun <K> put(key: K, value: List<Fleet>)

    suspend fun get(geometry: Geometry): List<Fleet>?

    suspend fun get(latLng: LatLng): List<Fleet>?

    suspend fun contains(geometry: Geometry): Boolean

    suspend fun contains(latLng: LatLng): Boolean

    suspend fun invalidate()
}
