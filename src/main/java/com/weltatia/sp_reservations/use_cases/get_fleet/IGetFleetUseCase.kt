/*
 * Declares two fetch entry points with different defaults: coordinate lookups include pass offers
 * and leave stored preferences alone, while bounding-box lookups skip pass offers but update them.
 */
package com.weltatia.sp_reservations.use_cases.get_fleet

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Fleet
import com.weltatia.superreservations.response.Geometry

interface IGetFleetUseCase {

    suspend operator fun invoke(
        latitude: Double,
        longitude: Double,
        includePassOffers: Boolean = true,
        updateCachedInfo: Boolean = false,
    ): Resource<List<Fleet>>

    suspend operator fun invoke(
        bbox: Geometry,
        includePassOffers: Boolean = false,
        updateCachedInfo: Boolean = true,
    ): Resource<List<Fleet>>
}
