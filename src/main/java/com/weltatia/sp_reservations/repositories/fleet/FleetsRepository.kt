/*
 * Loads fleet lists either for a bounding geometry or for a single coordinate, first consulting an
 * IFleetCache and otherwise calling VehiclesApi. A cached list is returned only when caching is
 * on, an entry exists, and the caller's canReadFromCache predicate accepts it. After a network
 * call, a successful result is stored back under the same key. Exceptions from the network path
 * become a failure resource instead of propagating.
 */
package com.weltatia.sp_reservations.repositories.fleet

import com.google.android.gms.maps.model.LatLng
import com.weltatia.superreservations.extensions.keepUpToDecimalDigits
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Fleet
import com.weltatia.superreservations.response.Geometry
import com.weltatia.superreservations.services.VehiclesApi
import retrofit2.Response
import java.io.IOException

class FleetsRepository(
    val vehiclesApi: VehiclesApi,
    private val fleetCache: IFleetCache
) : BaseRepository<Fleet>(), IFleetsRepository {

    /**
     * Off by default, which skips both cache lookups and cache writes.
     */
    override var isCacheEnabled: Boolean = false

    override suspend fun getFleet(
        bbox: Geometry,
        includePassOffers: Boolean,
        canReadFromCache: (List<Fleet>) -> Boolean
    ): Resource<List<Fleet>> {

        if (isCacheEnabled && fleetCache.contains(bbox)) {
            val data = fleetCache.get(bbox)
            // An entry that is present but rejected falls through to the network, and that result
            // is then put under the same key.
            if (data != null && canReadFromCache(data)) {
                logDebug(this, "Data from cache for bbox = $bbox")
                return Resource.Success(data)
            }
        }

        // Any exception from the call or from building the result is turned into a failure
        // resource by the base class.
        return try {
            val response = vehiclesApi.getFleet(
                bbox,
                includePassOffers
            )
            getResourceResult(response, bbox)
        } catch (e: Exception) {
            getResourceFailure(e)
        }
    }

    override suspend fun getFleet(
        latitude: Double,
        longitude: Double,
        includePassOffers: Boolean,
        canReadFromCache: (List<Fleet>) -> Boolean
    ): Resource<List<Fleet>> {

        // The cache key uses the coordinates after keepUpToDecimalDigits(5), while the API call
        // below receives the raw values.
        val latLng = LatLng(latitude.keepUpToDecimalDigits(5), longitude.keepUpToDecimalDigits(5))
        if (isCacheEnabled && fleetCache.contains(latLng)) {
            val data = fleetCache.get(latLng)
            if (data != null && canReadFromCache(data)) {
                logDebug(this, "Data from cache for location = ${latLng}")
                return Resource.Success(data)
            }
        }

        return try {
            val response = vehiclesApi.getFleet(latitude, longitude, includePassOffers)
            getResourceResult(response, latLng)
        } catch (e: Exception) {
            getResourceFailure(e)
        }
    }

    @Throws(IOException::class)
    private suspend fun <T> getResourceResult(
        response: Response<List<Fleet>>,
        key: T
    ): Resource<List<Fleet>> {
        val resource = getResourceResult(response)
        // Only successful responses with non-null data are cached, and only while caching is
        // enabled.
        if (isCacheEnabled && resource is Resource.Success) {
            resource.data?.let { data ->
                fleetCache.put(key, data)
            }
        }
        return resource
    }

}
