/*
 * Builds the cache invalidation use case from the rate plan, fleet and fleet geofences caches, all
 * resolved from the Koin scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.fleet.IFleetCache
import com.weltatia.sp_reservations.repositories.geofences.IFleetGeofencesCache
import com.weltatia.sp_reservations.repositories.rate_plans.IRatePlanCache
import com.weltatia.sp_reservations.use_cases.invalidate_cache.IInvalidateCacheUseCase
import com.weltatia.sp_reservations.use_cases.invalidate_cache.InvalidateCacheUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object InvalidateCacheUseCaseFactory : (Scope, ParametersHolder) -> IInvalidateCacheUseCase {
    /**
     * The caches are passed positionally in rate plan, fleet, geofences order, which must match
     * the constructor. Params is unused.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): IInvalidateCacheUseCase = InvalidateCacheUseCase(
        scope.get<IRatePlanCache>(),
        scope.get<IFleetCache>(),
        scope.get<IFleetGeofencesCache>(),
    )
}
