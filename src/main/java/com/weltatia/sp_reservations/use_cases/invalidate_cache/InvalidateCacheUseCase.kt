/*
 * Clears the rate plan, fleet and fleet geofence caches, one after another, in a single suspending
 * call.
 */
package com.weltatia.sp_reservations.use_cases.invalidate_cache

import com.weltatia.sp_reservations.repositories.fleet.IFleetCache
import com.weltatia.sp_reservations.repositories.geofences.IFleetGeofencesCache
import com.weltatia.sp_reservations.repositories.rate_plans.IRatePlanCache

class InvalidateCacheUseCase(
    private val ratePlanCache: IRatePlanCache,
    private val localFleetCache: IFleetCache,
    private val fleetGeofencesCache: IFleetGeofencesCache
) : IInvalidateCacheUseCase {
    /**
     * The calls run in sequence, so if one throws, the caches after it stay uncleared.
     */
    override suspend operator fun invoke() {
        ratePlanCache.invalidate()
        localFleetCache.invalidate()
        fleetGeofencesCache.invalidate()
    }
}
