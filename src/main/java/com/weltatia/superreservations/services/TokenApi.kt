/*
 * Exposes only the refresh grant on verify_phone, posting a RefreshTokenRequest and returning the
 * raw Response for callers to check.
 */
package com.weltatia.superreservations.services

import com.weltatia.superreservations.request.RefreshTokenRequest
import com.weltatia.superreservations.response.TokenResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface TokenApi {

    @POST("verify_phone")
    suspend fun refreshToken(@Body refreshToken: RefreshTokenRequest): Response<TokenResponse>
}
