/*
 * A contract for fetching a packet; acceptedCaps defaults to null and forceAccept to false, so a
 * plain call derives the caps from the rider.
 */
package com.weltatia.sp_reservations.use_cases.get_packet

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.PacketResponse
import com.weltatia.superreservations.response.Rider

interface IGetPacketUseCase {
    suspend operator fun invoke(
        rider: Rider?,
        packet: String,
        acceptedCaps: List<String>? = null,
        forceAccept : Boolean = false
    ): Resource<PacketResponse>
}
