/*
 * Fetches a single packet from VehiclesApi by ID and AcceptedCaps. The response goes to
 * getResourceResult, and any thrown Exception goes to getResourceFailure.
 */
package com.weltatia.sp_reservations.repositories.packets

import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.AcceptedCaps
import com.weltatia.superreservations.response.PacketResponse
import com.weltatia.superreservations.services.VehiclesApi

class PacketsRepository(
    val vehiclesApi: VehiclesApi
) : BaseRepository<PacketResponse>(), IPacketsRepository {
    override suspend fun getPacket(
        packetID: String,
        acceptedCaps: AcceptedCaps
    ): Resource<PacketResponse> {
        return try {
            val response = vehiclesApi.getPacket(packetID, acceptedCaps)
            // getResourceResult sits inside the try, so an Exception it throws is also turned into
            // a failure Resource.
            getResourceResult(response)
        } catch (exception: Exception) {
            getResourceFailure(exception)
        }
    }
}
