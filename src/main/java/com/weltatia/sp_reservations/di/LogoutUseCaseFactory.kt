/*
 * Assembles LogoutUseCase from Koin-resolved dependencies, requesting the coroutine scope by the
 * explicit CoroutineScope type and inferring the types of the preferences helper, token storage
 * and cache-clearing use case.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.logout.ILogoutUseCase
import com.weltatia.sp_reservations.use_cases.logout.LogoutUseCase

import kotlinx.coroutines.CoroutineScope

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LogoutUseCaseFactory : (Scope, ParametersHolder) -> ILogoutUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ILogoutUseCase =
        LogoutUseCase(
            coroutineScope = scope.get<CoroutineScope>(),
            prefsHelper = scope.get(),
            tokenStorage = scope.get(),
            clearCacheUseCase = scope.get(),
        )
}
