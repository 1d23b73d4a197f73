/*
 * Contract for starting a group reservation and fetching one by id, each result wrapped in a
 * Resource.
 */
package com.weltatia.sp_reservations.repositories.group_reservation

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.CreateGroupReservationRequest
import com.weltatia.superreservations.response.GroupReservation

interface IGroupReservationRepository {

    suspend fun createGroupReservation(request: CreateGroupReservationRequest): Resource<GroupReservation>

    /**
     * GroupReservationRepository passes showMessages unchanged to VehiclesApi.
     */
    suspend fun getGroupReservation(groupReservationId: String, showMessages: Boolean): Resource<GroupReservation>
}
