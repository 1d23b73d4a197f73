/*
 * Wires a GetVersionsUseCase from the versions repository and preferences helper in the Koin
 * scope; CheckForUpdatesUseCaseFactory resolves this interface in turn, forming a two-step
 * dependency chain.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.get_versions.GetVersionsUseCase
import com.weltatia.sp_reservations.use_cases.get_versions.IGetVersionsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetVersionsUseCaseFactory : (Scope, ParametersHolder) -> IGetVersionsUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): IGetVersionsUseCase =
        GetVersionsUseCase(
            versionsRepository = scope.get(),
            prefsHelper = scope.get(),
        )
}
