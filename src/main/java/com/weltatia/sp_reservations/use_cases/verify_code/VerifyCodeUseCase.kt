/*
 * Sends a token request built from the client id, phone number and code to the tokens repository
 * and returns its result unchanged. Success with data writes the token parts and user id into
 * token storage; success without data, or an error, logs an analytics event instead.
 */
package com.weltatia.sp_reservations.use_cases.verify_code

import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.repositories.tokens.ITokensRepository
import com.weltatia.superreservations.request.TokenRequest
import com.weltatia.superreservations.response.ErrorBody
import com.weltatia.superreservations.response.TokenResponse
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

class VerifyCodeUseCase(
    private val tokensRepository: ITokensRepository,
    private val clientId: String,
    val tokenStorage: TokenStorage,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
) : IVerifyCodeUseCase {

    override suspend operator fun invoke(phoneNumber: String?, code: String): Resource<TokenResponse> {
        // A null phone number is sent as an empty string rather than rejected.
        val tokenRequest = TokenRequest(clientId, phoneNumber ?: "", code)
        val response = tokensRepository.verifyCode(tokenRequest)

        with(response) {
            when (this) {
                is Resource.Success -> {
                    data?.let {
                        tokenStorage.updateToken(it.tokenType, it.accessToken, it.refreshToken)
                        tokenStorage.putUserId(it.userId)
                    } ?: run {
                        // Null data logs with no error, so both error fields are null and the
                        // login-error event is chosen.
                        logApiError(null)
                    }
                }

                is Resource.Error -> {
                    logApiError(this)
                }

                is Resource.Other -> {}
            }
        }

        return response
    }

    private fun logApiError(error: Resource.Error<TokenResponse>?) {
        val parsedErrorBody = ErrorBody.parseFromResponseBody(error?.message)

        // Only an error value of invalid_grant picks the passcode event; any other value,
        // including a null parse result, falls back to the login-error event.
        val eventName = if (parsedErrorBody?.error == "invalid_grant") {
            "invalid_sms_passcode_error"
        } else {
            "signin_login_error"
        }
        logAnalyticsEventUseCase.invoke(
            event = eventName,
            localError = error?.getLocalError(),
            backendError = error?.getBackendError()
        )
    }
}
