/*
 * Fetches a deposit's transaction status for the cached rider: the rider id is looked up first,
 * its error returned unchanged, and otherwise the id and depositId go to the transactions
 * repository.
 */
package com.weltatia.sp_reservations.use_cases.get_deposit_status

import com.weltatia.sp_reservations.repositories.transactions.ITransactionsRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Transaction

class GetDepositStatusUseCase(
    var transactionsRepository: ITransactionsRepository,
    val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase
) : IGetDepositStatusUseCase {
    /**
     * The repository's Resource is returned as-is, so its errors reach the caller unchanged.
     */
    override suspend operator fun invoke(depositId: String): Resource<Transaction> =
        when (val userIdResource = getCachedRiderIdUseCase()) {
            is Resource.Error -> Resource.Error(userIdResource.message)
            else -> transactionsRepository.getDepositStatus(
                userIdResource.data!!,
                depositId
            )
        }
}
