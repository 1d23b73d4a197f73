package com.weltatia.sp_reservations.use_cases.get_geofences

import com.weltatia.superreservations.response.Geofence

/**
 * Invoke to fetch the previously saved Geofences inside local storage
 */
interface IGetDBGeofencesUseCase {

    /**
     * Takes no location, so it can only return what was saved earlier.
     */
    suspend operator fun invoke(): List<Geofence>

}
