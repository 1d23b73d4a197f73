/*
 * Reports whether avoid-fines education is required: true when the reservation or the current
 * fleet from preferences qualifies.
 */
package com.weltatia.sp_reservations.use_cases.get_avoid_fines_education_required

import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.extensions.isAvoidFinesEducationFleet
import com.weltatia.superreservations.extensions.isInAvoidFinesEducationFleet
import com.weltatia.superreservations.response.Reservation

class GetAvoidFinesEducationRequiredUseCase(
    val prefsHelper: PreferencesHelper
) : IGetAvoidFinesEducationRequiredUseCase {
    override operator fun invoke(reservation: Reservation?): Boolean {
        // A null reservation or null stored fleet counts as false; preferences are read only if
        // the reservation check fails.
        return reservation?.isInAvoidFinesEducationFleet() == true ||
                prefsHelper.getCurrentFleet()?.isAvoidFinesEducationFleet() == true
    }
}
