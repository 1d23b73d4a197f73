/*
 * Builds LoginFlowFailureUseCase with one positional argument resolved from the Koin scope; the
 * looked-up type is inferred from that constructor parameter, so changing its type changes the
 * binding fetched.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.login_flow_failure.ILoginFlowFailureUseCase
import com.weltatia.sp_reservations.use_cases.login_flow_failure.LoginFlowFailureUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoginFlowFailureUseCaseFactory : (Scope, ParametersHolder) -> ILoginFlowFailureUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ILoginFlowFailureUseCase =
        LoginFlowFailureUseCase(scope.get())
}
