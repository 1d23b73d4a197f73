/*
 * Declares the suspending transaction calls for a rider: charging a card, paying a negative
 * balance and looking up a deposit by id. Each one returns a Resource of Transaction.
 */
package com.weltatia.sp_reservations.repositories.transactions

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.PayNegativeBalanceRequest
import com.weltatia.superreservations.response.Transaction

interface ITransactionsRepository {
    suspend fun chargeCard(riderId: String): Resource<Transaction>
    suspend fun payNegativeBalance(riderId: String, payNegativeBalanceRequest: PayNegativeBalanceRequest): Resource<Transaction>
    suspend fun getDepositStatus(riderId: String, depositId: String): Resource<Transaction>
}
