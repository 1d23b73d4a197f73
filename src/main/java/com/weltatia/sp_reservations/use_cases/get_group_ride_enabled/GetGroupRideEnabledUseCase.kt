/*
 * Group rides count as enabled only when the current fleet allows more than zero active
 * reservations per group; no fleet counts as zero.
 */
package com.weltatia.sp_reservations.use_cases.get_group_ride_enabled

import com.weltatia.sp_reservations.utils.PreferencesHelper

class GetGroupRideEnabledUseCase(
    val prefsHelper: PreferencesHelper,
) : IGetGroupRideEnabledUseCase {

    override fun invoke(): Boolean {
        val maxRiders = prefsHelper.getCurrentFleet()?.maxActiveReservationsPerGroup ?: 0
        return maxRiders > 0
    }

}
