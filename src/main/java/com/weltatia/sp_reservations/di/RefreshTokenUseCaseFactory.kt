/*
 * Builds RefreshTokenUseCase, taken from the com.weltatia.superreservations package rather than
 * sp_reservations, from the tokens repository, token storage and an analytics error-logging use
 * case resolved from the Koin scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.superreservations.use_cases.refresh_token.IRefreshTokenUseCase
import com.weltatia.superreservations.use_cases.refresh_token.RefreshTokenUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RefreshTokenUseCaseFactory : (Scope, ParametersHolder) -> IRefreshTokenUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): IRefreshTokenUseCase =
        RefreshTokenUseCase(
            tokensRepository = scope.get(),
            tokenStorage = scope.get(),
            logAnalyticsErrorUseCase = scope.get(),
        )
}
