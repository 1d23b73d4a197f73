/*
 * Declares a suspending operation that pays off a negative balance and returns the resulting
 * Transaction.
 */
package com.weltatia.sp_reservations.use_cases.pay_negative_balance

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Transaction

interface IPayNegativeBalanceUseCase {
    suspend operator fun invoke(): Resource<Transaction>
}
