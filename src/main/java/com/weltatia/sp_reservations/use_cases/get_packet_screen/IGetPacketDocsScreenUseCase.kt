/*
 * Contract for turning a packet response into a documents screen name, wrapped in a Resource.
 */
package com.weltatia.sp_reservations.use_cases.get_packet_screen

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.PacketResponse

interface IGetPacketDocsScreenUseCase {
    operator fun invoke(
        packetResponse: PacketResponse
    ): Resource<String?>
}
