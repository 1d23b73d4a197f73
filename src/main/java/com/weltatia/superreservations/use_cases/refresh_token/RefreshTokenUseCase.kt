/*
 * Refreshes the session by reading the stored refresh token, sending it to the tokens repository,
 * and on success writing the new token type, access token and refresh token back into
 * TokenStorage. Errors go to the optional event logger, and the repository's result is returned as
 * is.
 */
package com.weltatia.superreservations.use_cases.refresh_token

import com.weltatia.superreservations.exceptions.MissingTokenException
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.repositories.tokens.ITokensRepository
import com.weltatia.superreservations.request.RefreshTokenRequest
import com.weltatia.superreservations.response.TokenResponse
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

internal class RefreshTokenUseCase(
    private val tokensRepository: ITokensRepository,
    val tokenStorage: TokenStorage,
    private val logAnalyticsErrorUseCase: ILogAnalyticsEventUseCase? = null
) : IRefreshTokenUseCase {

    override suspend operator fun invoke(): Resource<TokenResponse> {
        val refreshToken = tokenStorage.refreshToken
        // With no stored refresh token the repository is never called and nothing is logged; the
        // caller gets an Error holding MissingTokenException.
        if (refreshToken == null) {
            return Resource.Error(
                "Refresh token can't be null!",
                exception = MissingTokenException("Refresh token can't be null!")
            )
        }

        val refreshTokenResponse = tokensRepository.refreshToken(
            RefreshTokenRequest(
                "YOUR_CLIENT_ID",
                refreshToken
            )
        )

        // Storage is updated before returning, so reads of TokenStorage after this call see the
        // new tokens; a Success with null data returns without touching storage.
        if (refreshTokenResponse is Resource.Success) {
            refreshTokenResponse.data?.let {
                logDebug("RefreshTokenInterceptor", "token storage save token")
                tokenStorage.updateToken(
                    tokenType = it.tokenType,
                    accessToken = it.accessToken,
                    refreshToken = it.refreshToken
                )
            }
        }

        (refreshTokenResponse as? Resource.Error)?.let {
            // Skipped when no logger was injected, since it defaults to null.
            logAnalyticsErrorUseCase?.invoke(
                event = "error_refresh_token",
                localError = it.getLocalError(),
                backendError = it.getBackendError(),
            )

        }
        return refreshTokenResponse
    }
}
