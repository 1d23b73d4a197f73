/*
 * Implements the token operations by passing each request to a network API and turning the reply
 * into a Resource through the base repository helpers. Code verification uses the optional auth
 * API, and refreshing uses the required token API. Exceptions become failure resources instead of
 * propagating.
 */
package com.weltatia.superreservations.repositories.tokens

import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.RefreshTokenRequest
import com.weltatia.superreservations.request.TokenRequest
import com.weltatia.superreservations.response.TokenResponse
import com.weltatia.superreservations.services.AuthApi
import com.weltatia.superreservations.services.TokenApi

class TokensRepository
/**
 * Constructor.
 *
 * @param authApi The [AuthApi] instance.
 */
constructor(val authApi: AuthApi? = null, private val tokenApi: TokenApi) :
    BaseRepository<TokenResponse>(), ITokensRepository {

    override suspend fun verifyCode(tokenRequest: TokenRequest): Resource<TokenResponse> {
        // With no auth API, returns a failure resource without any call; the early return also
        // smart-casts authApi to non-null below.
        authApi ?: return getResourceFailure(IllegalArgumentException("AuthApi can't be null!"))
        return try {
            getResourceResult(authApi.verifyCode(tokenRequest))
        } catch (throwable: Exception) {
            getResourceFailure(throwable)
        }
    }

    override suspend fun refreshToken(refreshTokenRequest: RefreshTokenRequest): Resource<TokenResponse> {
        return try {
            getResourceResult(tokenApi.refreshToken(refreshTokenRequest))
        } catch (throwable: Exception) {
            getResourceFailure(throwable)
        }
    }
}
