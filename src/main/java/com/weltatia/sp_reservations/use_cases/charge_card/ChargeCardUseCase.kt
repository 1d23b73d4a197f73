/*
 * Charges the rider's card. It reads the cached rider id, asks the transactions repository to
 * charge that rider, and logs a Braze event only when the charge succeeds. A failed id lookup is
 * returned with just its message, and non-error lookups with null data throw at the !!.
 */
package com.weltatia.sp_reservations.use_cases.charge_card

import com.weltatia.sp_reservations.repositories.transactions.ITransactionsRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.sp_reservations.utils.braze.IBrazeHelper
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Transaction

class ChargeCardUseCase(
    private val transactionsRepository: ITransactionsRepository,
    val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase,
    private val brazeHelper: IBrazeHelper,
) : IChargeCardUseCase {

    override suspend operator fun invoke(): Resource<Transaction> {
        val cachedRiderId = getCachedRiderIdUseCase.invoke()
        return when (cachedRiderId) {
            is Resource.Error -> Resource.Error(cachedRiderId.message)
            else -> {
                val riderId = cachedRiderId.data!!
                val response = transactionsRepository.chargeCard(riderId)
                // Errors and any other non-Success states are returned untouched, with no event
                // logged.
                if (response is Resource.Success) {
                    brazeHelper.logEvent("wallet_funds_added")
                }
                response
            }
        }
    }

}
