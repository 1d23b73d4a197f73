/*
 * Fetches geofences for a coordinate from the vehicles API and, when caching is on, sends
 * conditional requests. On first use it seeds the fleet cache from the database. The cached list
 * covering the rounded point gives a fleet-id key, and the eTag stored under that key goes with
 * the request. A 304 is answered from the cache, while a success stores the new eTag and replaces
 * the cached lists for that point.
 */
package com.weltatia.sp_reservations.repositories.geofences

import com.google.android.gms.maps.model.LatLng
import com.weltatia.sp_reservations.extensions.getToSortedFleetIdList
import com.weltatia.sp_reservations.use_cases.get_geofences.IGetDBGeofencesUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.extensions.keepUpToDecimalDigits
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Geofence
import com.weltatia.superreservations.services.VehiclesApi

class GeofencesRepository(
    val vehiclesApi: VehiclesApi,
    private val preferencesHelper: PreferencesHelper,
    private val getDBGeofencesUseCase: IGetDBGeofencesUseCase,
    private val fleetGeofencesCache: IFleetGeofencesCache
) : BaseRepository<Geofence>(), IGeofencesRepository {
    override var isCacheEnabled: Boolean = false

    override suspend fun getGeofencesForLocation(
        longitude: Double,
        latitude: Double,
        hideWarehouses: Boolean
    ): Resource<List<Geofence>> {
        if (!fleetGeofencesCache.isInitialized) {
            val dBGeofences = getDBGeofencesUseCase()
            fleetGeofencesCache.initialize(dBGeofences)
        }

        // Cache lookups and updates use this rounded point, so nearby requests share entries; the
        // log and API call use the raw coordinates.
        val latLng = LatLng(latitude.keepUpToDecimalDigits(5), longitude.keepUpToDecimalDigits(5))
        var key: String? = null
        if (isCacheEnabled) {
            // Stays null when caching is off or no cached list covers the point, so no eTag is
            // sent and the server returns full data.
            key = fleetGeofencesCache.get(latLng)?.getToSortedFleetIdList()
        }

        val eTag: String?

        try {
            eTag = key?.let { preferencesHelper.getEtag(it) }
        } catch (e: Exception) {
            return getResourceFailure(e)
        }

        val response: retrofit2.Response<List<Geofence>>

        try {
            logDebug("Geofence eTag", "Fetching geofences for ${LatLng(latitude, longitude)} with eTag: $eTag")
            response = vehiclesApi.getGeofencesForLocation(eTag, longitude, latitude, hideWarehouses)
        } catch (e: Exception) {
            return getResourceFailure(e)
        }

        try {
            val resource = getResourceResult(response)
            // With caching off, the result is returned untouched, and neither the stored eTags nor
            // the cache change.
            if (!isCacheEnabled) {
                return resource
            }
            logDebug("Geofence eTag", "Response code ${resource.httpCode} for request with eTag $eTag")
            if (resource.httpCode == 304) {
                // Not modified: serve the cached geofences for this location
                return Resource.Other(fleetGeofencesCache.get(latLng), response)
            } else if (resource is Resource.Success) {
                // The key comes from the new data's fleet ids, falling back to the key used for
                // the request when the body is null.
                val fleetIds = resource.data?.getToSortedFleetIdList() ?: key
                fleetIds?.let {
                    // A response without an eTag header stores an empty string under the key.
                    val etagCached = resource.headers?.get("etag") ?: ""
                    preferencesHelper.setEtag(etagCached, it)
                }
                fleetGeofencesCache.add(resource.data, latLng)
            }
            return resource
        } catch (e: Exception) {
            return getResourceFailure(e)
        }
    }
}
