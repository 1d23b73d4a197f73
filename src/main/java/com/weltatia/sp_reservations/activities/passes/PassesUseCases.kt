/*
 * Groups the rider and fleet use cases into one value with data-class equality.
 */
package com.weltatia.sp_reservations.activities.passes

import com.weltatia.sp_reservations.use_cases.get_fleet.IGetFleetUseCase
import com.weltatia.sp_reservations.use_cases.get_rider.IGetRiderUseCase

data class PassesUseCases(
    val getRiderUseCase: IGetRiderUseCase,
    val getFleetUseCase: IGetFleetUseCase
)
