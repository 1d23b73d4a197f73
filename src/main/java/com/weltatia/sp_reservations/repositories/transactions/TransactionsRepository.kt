/*
 * Implements the transaction calls by passing each one's arguments unchanged to the matching
 * VehiclesApi method. A returned value goes through getResourceResult from BaseRepository. Any
 * Exception thrown by the call goes to getResourceFailure instead, and the Resource that either
 * helper gives back is returned.
 */
package com.weltatia.sp_reservations.repositories.transactions

import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.PayNegativeBalanceRequest
import com.weltatia.superreservations.response.Transaction
import com.weltatia.superreservations.services.VehiclesApi

class TransactionsRepository(val vehiclesApi: VehiclesApi) : BaseRepository<Transaction>(), ITransactionsRepository {
    override suspend fun chargeCard(riderId: String): Resource<Transaction> {
        return try {
            val data = vehiclesApi.chargeCard(riderId)
            getResourceResult(data)
        } catch (exception: Exception) {
            // Any Exception thrown inside the API call ends up here, so callers get a Resource
            // from getResourceFailure in place of the exception.
            getResourceFailure(exception)
        }
    }

    override suspend fun payNegativeBalance(
            riderId: String,
            payNegativeBalanceRequest: PayNegativeBalanceRequest
    ): Resource<Transaction> {
        return try {
            val data = vehiclesApi.payNegativeBalance(riderId, payNegativeBalanceRequest)
            getResourceResult(data)
        } catch (exception: Exception) {
            getResourceFailure(exception)
        }
    }

    override suspend fun getDepositStatus(riderId: String, depositId: String): Resource<Transaction> {
        return try {
            // Neither id is checked here, so an empty depositId goes to the API as it is.
            val data = vehiclesApi.getDepositStatus(riderId, depositId)
            getResourceResult(data)
        } catch (exception: Exception) {
            getResourceFailure(exception)
        }
    }
}
