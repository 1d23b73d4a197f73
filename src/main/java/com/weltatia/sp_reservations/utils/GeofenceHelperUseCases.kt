package com.weltatia.sp_reservations.utils

import com.weltatia.sp_reservations.use_cases.get_geofences.IGetDBGeofencesUseCase
import com.weltatia.sp_reservations.use_cases.get_geofences_for_location.IGetGeofencesForLocationUseCase

/**
 * Capsule for all Geofence fixed set of dependencies
 */
data class GeofenceHelperUseCases(
    val getGeofencesForLocationUseCase: IGetGeofencesForLocationUseCase,
    val getDBGeofencesUseCase: IGetDBGeofencesUseCase
)
