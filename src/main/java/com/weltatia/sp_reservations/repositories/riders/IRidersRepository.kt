/*
 * Declares rider operations: suspending remote calls that fetch, look up, create or update a
 * rider, and plain calls that read and write a locally cached rider.
 */
package com.weltatia.sp_reservations.repositories.riders

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.CreateRiderRequest
import com.weltatia.superreservations.request.SignUpFleetRequest
import com.weltatia.superreservations.response.Rider

import okhttp3.ResponseBody

interface IRidersRepository {
    /**
     * Returns the raw response body, not a parsed Rider like the other calls.
     */
    suspend fun getRider(id: String): Resource<ResponseBody>
    suspend fun getRiderByExternalId(userId: String): Resource<Rider>
    suspend fun createRider(request: CreateRiderRequest): Resource<Rider>
    suspend fun updateSignUpFleet(riderId: String, signUpFleetRequest: SignUpFleetRequest): Resource<Rider>
    fun getCachedRider(): Resource<Rider>
    fun updateCachedRider(rider: Rider, userId: String)
}
