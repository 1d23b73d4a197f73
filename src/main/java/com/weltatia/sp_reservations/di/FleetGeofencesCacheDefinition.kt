/*
 * Supplies Koin with a fleet geofence cache, constructing a new FleetGeofencesCache each time this
 * function runs, with nothing taken from the scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.geofences.FleetGeofencesCache
import com.weltatia.sp_reservations.repositories.geofences.IFleetGeofencesCache

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FleetGeofencesCacheDefinition : (Scope, ParametersHolder) -> IFleetGeofencesCache {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IFleetGeofencesCache {
        return FleetGeofencesCache()
    }
}
