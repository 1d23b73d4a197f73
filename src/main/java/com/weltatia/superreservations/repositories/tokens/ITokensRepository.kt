/*
 * Declares two suspend token operations: one exchanges a verification code for a token response,
 * the other a refresh token, each returning a Resource.
 */
package com.weltatia.superreservations.repositories.tokens

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.RefreshTokenRequest
import com.weltatia.superreservations.request.TokenRequest
import com.weltatia.superreservations.response.TokenResponse

interface ITokensRepository {
    suspend fun verifyCode(tokenRequest: TokenRequest): Resource<TokenResponse>
    suspend fun refreshToken(refreshTokenRequest: RefreshTokenRequest): Resource<TokenResponse>
}
