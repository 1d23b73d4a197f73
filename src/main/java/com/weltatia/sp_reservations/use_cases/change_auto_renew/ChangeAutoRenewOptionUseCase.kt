/*
 * Changes the rider's wallet auto-renew option. It first reads the cached rider id, then sends the
 * wallets repository a request that carries only the option id.
 */
package com.weltatia.sp_reservations.use_cases.change_auto_renew

import com.weltatia.sp_reservations.repositories.wallets.IWalletsRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.ChangeAutoRenewRequest
import com.weltatia.superreservations.response.Wallet

class ChangeAutoRenewOptionUseCase(
    private val walletsRepository: IWalletsRepository,
    val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase
) : IChangeAutoRenewOptionUseCase {

    override suspend operator fun invoke(optionID: String): Resource<Wallet> {
        val cachedRiderId = getCachedRiderIdUseCase.invoke()
        // An Error from the rider-id lookup is passed on with only its message. Any other result
        // is assumed to hold an id, so null data makes the !! throw.
        return when (cachedRiderId) {
            is Resource.Error -> Resource.Error(cachedRiderId.message)
            else -> {
                val riderId = cachedRiderId.data!!
                walletsRepository.changeAutoRenewOption(riderId, ChangeAutoRenewRequest(null, optionID))
            }
        }
    }

}
