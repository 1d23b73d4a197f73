/*
 * Builds VerifyCodeUseCase from a string literal as the second constructor argument, plus three
 * scope lookups from the superreservations package: the tokens repository, TokenStorage and
 * analytics logging.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.verify_code.IVerifyCodeUseCase
import com.weltatia.sp_reservations.use_cases.verify_code.VerifyCodeUseCase
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.repositories.tokens.ITokensRepository
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VerifyCodeUseCaseFactory : (Scope, ParametersHolder) -> IVerifyCodeUseCase {
    /**
     * The second argument is a fixed literal rather than a scope lookup. Every instance gets the
     * same value, and changing it means editing this file.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): IVerifyCodeUseCase =
        VerifyCodeUseCase(
            scope.get<ITokensRepository>(),
            "YOUR_API_SECRET",
            scope.get<TokenStorage>(),
            scope.get<ILogAnalyticsEventUseCase>(),
        )
}
