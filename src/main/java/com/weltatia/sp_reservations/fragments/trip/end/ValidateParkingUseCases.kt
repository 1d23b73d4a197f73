/*
 * Bundles the location-check use case given to the parking validation view model.
 */
package com.weltatia.sp_reservations.fragments.trip.end

import com.weltatia.sp_reservations.use_cases.check_location.ICheckLocationUseCase

data class ValidateParkingUseCases(val checkLocationUseCase: ICheckLocationUseCase)
