/*
 * Requests an agreement packet from the packets repository. The accepted-caps list comes either
 * from the caller or from the rider's already-accepted packets. Any Error returned by the
 * repository is logged as an analytics event before it is passed back.
 */
package com.weltatia.sp_reservations.use_cases.get_packet

import com.weltatia.sp_reservations.repositories.packets.IPacketsRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.AcceptedCaps
import com.weltatia.superreservations.response.PacketResponse
import com.weltatia.superreservations.response.Rider
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

class GetPacketUseCase(
    private val packetsRepository: IPacketsRepository,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
) : IGetPacketUseCase {

    override suspend fun invoke(
        rider: Rider?,
        packet: String,
        acceptedCaps: List<String>?,
        forceAccept: Boolean,
    ): Resource<PacketResponse> {
        // When acceptedCaps is given, the rider is ignored. Otherwise a rider is required, and its
        // accepted packets become the caps: for example, a rider holding [A] who asks for A gets
        // "Packet already accepted" unless forceAccept is set.
        val packetResource = if (acceptedCaps == null) {
            if (rider == null) {
                return Resource.Error("Rider not found")
            }
            if (forceAccept || !rider.customerAgreementPackets.contains(packet)) {
                packetsRepository.getPacket(
                    packet,
                    AcceptedCaps(rider.customerAgreementPackets)
                )
            } else {
                // These early returns skip onPacketResource, so local errors like this one are
                // never logged.
                return Resource.Error("Packet already accepted")
            }
        } else {
            packetsRepository.getPacket(
                packet,
                AcceptedCaps(acceptedCaps)
            )
        }
        return onPacketResource(
            packetResource
        )
    }

    /**
     * Returns the resource unchanged; for an Error, it first logs the local and backend error text
     * under error_get_packet.
     */
    private fun onPacketResource(resource: Resource<PacketResponse>): Resource<PacketResponse> {
        if (resource is Resource.Error) {
            logAnalyticsEventUseCase(
                "error_get_packet",
                resource.getLocalError(),
                resource.getBackendError()
            )
        }
        return resource
    }

}
