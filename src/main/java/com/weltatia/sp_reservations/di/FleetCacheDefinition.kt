/*
 * Supplies Koin with a fleet cache that needs no dependencies, constructing a fresh FleetCache
 * each time this function runs.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.fleet.FleetCache
import com.weltatia.sp_reservations.repositories.fleet.IFleetCache

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FleetCacheDefinition : (Scope, ParametersHolder) -> IFleetCache {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IFleetCache {
        // Callers see the result only as IFleetCache.
        return FleetCache()
    }
}
