/*
 * Declares the contract for changing a rider's wallet auto-renew option, with the updated Wallet
 * returned inside a Resource.
 */
package com.weltatia.sp_reservations.repositories.wallets

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.ChangeAutoRenewRequest
import com.weltatia.superreservations.response.Wallet

interface IWalletsRepository {
    suspend fun changeAutoRenewOption(
        riderId: String,
        option: ChangeAutoRenewRequest
    ): Resource<Wallet>
}
