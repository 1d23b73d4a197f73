/*
 * Sends a rider's auto-renew change to VehiclesApi and turns the outcome into a Resource through
 * helpers from BaseRepository.
 */
package com.weltatia.sp_reservations.repositories.wallets

import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.ChangeAutoRenewRequest
import com.weltatia.superreservations.response.Wallet
import com.weltatia.superreservations.services.VehiclesApi

class WalletsRepository(val vehiclesApi: VehiclesApi) : BaseRepository<Wallet>(),
    IWalletsRepository {

    override suspend fun changeAutoRenewOption(
        riderId: String,
        option: ChangeAutoRenewRequest
    ): Resource<Wallet> {
        return try {
            val result = vehiclesApi.changeAutoRenewOption(
                riderId = riderId,
                option = option
            )
            // The raw API result goes to getResourceResult from BaseRepository rather than being
            // wrapped here.
            getResourceResult(result)
        } catch (e: Exception) {
            // Any Exception thrown by the API call is passed to getResourceFailure, so the
            // exception does not propagate to the caller.
            getResourceFailure(e)
        }
    }
}
