/*
 * Pays off the cached rider's negative balance by passing the rider id from
 * getCachedRiderIdUseCase to the transactions repository, together with a PAY_OFF_DEBT request.
 */
package com.weltatia.sp_reservations.use_cases.pay_negative_balance

import com.weltatia.sp_reservations.repositories.transactions.ITransactionsRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.PayNegativeBalanceRequest
import com.weltatia.superreservations.response.Transaction

class PayNegativeBalanceUseCase(
    private val transactionsRepository: ITransactionsRepository,
    val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase
) : IPayNegativeBalanceUseCase {

    /**
     * An Error lookup is passed on with its message only. Any other result is expected to hold a
     * non-null id, and the !! throws if it doesn't.
     */
    override suspend operator fun invoke(): Resource<Transaction> = when (val data = getCachedRiderIdUseCase()) {
        is Resource.Error -> Resource.Error(data.message)
        else -> transactionsRepository.payNegativeBalance(
            data.data!!, PayNegativeBalanceRequest("PAY_OFF_DEBT")
        )
    }
}
