/*
 * Fetches fleets by coordinates or by a bounding box, reacts to the outcome, and returns the
 * resource unchanged. Both invoke overloads hand the repository a predicate over a fleet list,
 * then route the result through onFleetResource. When updateCachedInfo is set, a success stores
 * the first fleet's minimum age for the current user and saves that fleet as current. An error is
 * sent as an analytics event, and other states do nothing.
 */
package com.weltatia.sp_reservations.use_cases.get_fleet

import com.weltatia.sp_reservations.repositories.fleet.IFleetsRepository
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Fleet
import com.weltatia.superreservations.response.Geometry
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

internal class GetFleetUseCase(
    private val fleetsRepository: IFleetsRepository,
    val tokenStorage: TokenStorage,
    val prefsHelper: PreferencesHelper,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
): IGetFleetUseCase {

    init {
        // Set once at construction, so every call made through this instance runs with the
        // repository's cache flag on.
        fleetsRepository.isCacheEnabled = true
    }

    override suspend operator fun invoke(
        latitude: Double,
        longitude: Double,
        includePassOffers: Boolean,
        updateCachedInfo: Boolean,
    ): Resource<List<Fleet>> {
        val fleetResource = fleetsRepository.getFleet(latitude, longitude, includePassOffers) {
            canReadFromCache(includePassOffers, it)
        }
        onFleetResource(fleetResource, updateCachedInfo)
        return fleetResource
    }

    override suspend operator fun invoke(
        bbox: Geometry,
        includePassOffers: Boolean,
        updateCachedInfo: Boolean,
    ): Resource<List<Fleet>> {
        val fleetResource = fleetsRepository.getFleet(bbox, includePassOffers) {
            canReadFromCache(includePassOffers, it)
        }
        onFleetResource(fleetResource, updateCachedInfo)
        return fleetResource
    }

    private fun onFleetResource(fleetResource: Resource<List<Fleet>>, updateCachedInfo: Boolean) {
        when (fleetResource) {
            is Resource.Success -> {
                // Only the first fleet is used; a null or empty list passes null.
                setInfoLocationFleetResponse(fleetResource.data?.firstOrNull(), updateCachedInfo)
            }
            is Resource.Error -> {
                logAnalyticsEventUseCase(
                    "error_get_location_info",
                    fleetResource.getLocalError(),
                    fleetResource.getBackendError()
                )
            }
            is Resource.Other -> {}
        }
    }

    private fun setInfoLocationFleetResponse(info: Fleet?, updateCachedInfo: Boolean) {
        if (updateCachedInfo.not()) return
        tokenStorage.userId?.let {
            // A missing fleet stores minimum age 0; without a user id nothing is stored.
            prefsHelper.putMinimumAge(minimumAge = info?.minimumAge ?: 0, userID = it)
        }
        info?.let{
            prefsHelper.setCurrentFleet(it)
        }
    }

    private fun canReadFromCache(
        includePassOffers: Boolean,
        info: List<Fleet>?
    ): Boolean = if(includePassOffers) {
        val fleet = info?.firstOrNull()
        // For example, a first fleet with an empty passOffer, or no list at all, gives false.
        fleet?.passOffer?.isNotEmpty() == true
    } else true
}
