/*
 * Declares the fleet lookups by area or by coordinate, plus the switch that turns caching on.
 */
package com.weltatia.sp_reservations.repositories.fleet

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Fleet
import com.weltatia.superreservations.response.Geometry

interface IFleetsRepository {

    var isCacheEnabled: Boolean

    suspend fun getFleet(
        bbox: Geometry,
        includePassOffers: Boolean,
        canReadFromCache: (List<Fleet>) -> Boolean = { false }
    ): Resource<List<Fleet>>

    suspend fun getFleet(
        latitude: Double,
        longitude: Double,
        includePassOffers: Boolean,
        canReadFromCache: (List<Fleet>) -> Boolean = { false }
    ): Resource<List<Fleet>>
}
