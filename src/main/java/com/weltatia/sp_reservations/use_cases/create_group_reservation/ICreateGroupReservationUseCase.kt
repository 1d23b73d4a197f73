/*
 * Takes no arguments; CreateGroupReservationUseCase reads the rider from the cache itself.
 */
package com.weltatia.sp_reservations.use_cases.create_group_reservation

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.GroupReservation

interface ICreateGroupReservationUseCase {
    suspend operator fun invoke(): Resource<GroupReservation>
}
