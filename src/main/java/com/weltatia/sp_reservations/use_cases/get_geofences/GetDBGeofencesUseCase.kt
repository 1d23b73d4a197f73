package com.weltatia.sp_reservations.use_cases.get_geofences

import com.weltatia.sp_reservations.db.LocalRepository
import com.weltatia.sp_reservations.extensions.convertDBListToGeoZones
import com.weltatia.superreservations.response.Geofence

/**
 * A use case for getting the last fetched Geofences stored in local storage
 * @param localRepository the provider of the Geofences
 */
class GetDBGeofencesUseCase(val localRepository: LocalRepository) : IGetDBGeofencesUseCase {

    /**
     * Returns what the local repository last stored, converted to Geofence objects. The result may
     * be empty or out of date.
     */
    override suspend operator fun invoke(): List<Geofence> {
        return localRepository.getGeofences().convertDBListToGeoZones()
    }

}
