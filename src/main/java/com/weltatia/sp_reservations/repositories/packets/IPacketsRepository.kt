/*
 * Contract for fetching one packet by its ID, with the caller's AcceptedCaps passed along,
 * returned as a Resource of PacketResponse.
 */
package com.weltatia.sp_reservations.repositories.packets

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.AcceptedCaps
import com.weltatia.superreservations.response.PacketResponse

interface IPacketsRepository {
    suspend fun getPacket(
        packetID: String,
        acceptedCaps: AcceptedCaps
    ): Resource<PacketResponse>
}
