/*
 * Fetches a rate plan from VehiclesApi, serving it from and storing it in the injected
 * IRatePlanCache only while isCacheEnabled is set. Exceptions from the cache or the API are
 * returned as failure Resources rather than thrown.
 */
package com.weltatia.sp_reservations.repositories.rate_plans

import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.RatePlan
import com.weltatia.superreservations.services.VehiclesApi

internal class RatePlansRepository(val vehiclesApi: VehiclesApi, private val ratePlanCache: IRatePlanCache): BaseRepository<RatePlan>(), IRatePlansRepository {

    /**
     * Off by default, so both cache reads and cache writes are skipped until a caller enables it.
     */
    override var isCacheEnabled = false;

    override suspend fun getRatePlanDetails(ratePlanId: String): Resource<RatePlan> {
        return try {
            if (isCacheEnabled && ratePlanCache.contains(ratePlanId)) {
                // If get returns null even though contains was true, execution falls through to a
                // fresh API call.
                ratePlanCache.get(ratePlanId)?.let {
                    logDebug("data from cache for ratePlanId = $ratePlanId")
                    return@getRatePlanDetails it;
                }
            }
            var result = getResourceResult(vehiclesApi.getRatePlanDetails(ratePlanId))
            // Only successful results are stored, so a failed lookup is requested from the API
            // again next time.
            if(isCacheEnabled && result is Resource.Success)
                ratePlanCache.put(ratePlanId, result)
            result
        }catch (ex: Exception) {
            getResourceFailure(ex)
        }
    }

}
