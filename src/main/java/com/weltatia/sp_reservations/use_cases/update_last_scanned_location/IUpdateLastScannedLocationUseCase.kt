/*
 * Declares a suspending call that records a vehicle's last scanned location from nullable
 * arguments and returns a Resource.
 */
package com.weltatia.sp_reservations.use_cases.update_last_scanned_location

import com.weltatia.superreservations.repositories.resources.Resource

interface IUpdateLastScannedLocationUseCase {

    suspend operator fun invoke(
        vehicleId: String?,
        latitude: Double?,
        longitude: Double?,
        scanType: String?
    ): Resource<Any?>
}
