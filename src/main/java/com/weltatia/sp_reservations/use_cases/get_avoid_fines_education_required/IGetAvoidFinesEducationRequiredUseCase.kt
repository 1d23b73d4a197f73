/*
 * Declares a check that takes a possibly null reservation and answers with a Boolean.
 */
package com.weltatia.sp_reservations.use_cases.get_avoid_fines_education_required

import com.weltatia.superreservations.response.Reservation

interface IGetAvoidFinesEducationRequiredUseCase {
    operator fun invoke(reservation: Reservation?): Boolean
}
