/*
 * Contract for looking up a deposit's transaction by deposit id, as a suspend call.
 */
package com.weltatia.sp_reservations.use_cases.get_deposit_status

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Transaction

interface IGetDepositStatusUseCase {
    suspend operator fun invoke(depositId: String): Resource<Transaction>
}
