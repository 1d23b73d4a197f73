/*
 * Groups the group-ride-enabled use case into one injectable value for the passes list.
 */
package com.weltatia.sp_reservations.fragments.passes.list

import com.weltatia.sp_reservations.use_cases.get_group_ride_enabled.IGetGroupRideEnabledUseCase

data class PassesListUseCases(
    val getGroupRideEnabledUseCase: IGetGroupRideEnabledUseCase
)
