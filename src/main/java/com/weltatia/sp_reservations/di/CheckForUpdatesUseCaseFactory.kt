/*
 * Builds a CheckForUpdatesUseCase for Koin, resolving its preferences helper and versions use case
 * from the calling scope, so the versions use case must also be registered.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.check_for_updates.CheckForUpdatesUseCase
import com.weltatia.sp_reservations.use_cases.check_for_updates.ICheckForUpdatesUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckForUpdatesUseCaseFactory : (Scope, ParametersHolder) -> ICheckForUpdatesUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ICheckForUpdatesUseCase =
        CheckForUpdatesUseCase(
            prefsHelper = scope.get(),
            getVersionsUseCase = scope.get(),
        )
}
