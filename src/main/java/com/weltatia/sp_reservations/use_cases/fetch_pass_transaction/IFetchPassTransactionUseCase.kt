/*
 * Contract for fetching a pass purchase by transaction id, which callers may pass as null.
 */
package com.weltatia.sp_reservations.use_cases.fetch_pass_transaction

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.PassPurchaseResponse

interface IFetchPassTransactionUseCase {

    suspend operator fun invoke(transactionId: String?): Resource<PassPurchaseResponse>
}
