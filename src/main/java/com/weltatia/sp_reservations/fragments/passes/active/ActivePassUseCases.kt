/*
 * Bundles the group-ride-enabled use case into one value for the active pass view model.
 */
package com.weltatia.sp_reservations.fragments.passes.active

import com.weltatia.sp_reservations.use_cases.get_group_ride_enabled.IGetGroupRideEnabledUseCase

data class ActivePassUseCases(
    val getGroupRideEnabledUseCase: IGetGroupRideEnabledUseCase
)
