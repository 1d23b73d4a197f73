/*
 * Builds UpdateLastScannedLocationUseCase on top of the IAnyObjectRepository resolved from the
 * current Koin scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.any_object.IAnyObjectRepository
import com.weltatia.sp_reservations.use_cases.update_last_scanned_location.IUpdateLastScannedLocationUseCase
import com.weltatia.sp_reservations.use_cases.update_last_scanned_location.UpdateLastScannedLocationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateLastScannedLocationUseCaseFactory : (Scope, ParametersHolder) -> IUpdateLastScannedLocationUseCase {
    /**
     * The repository is looked up when invoke runs, not when this object is loaded. Its definition
     * therefore only needs to exist by the time Koin first asks for this use case.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): IUpdateLastScannedLocationUseCase =
        UpdateLastScannedLocationUseCase(
            scope.get<IAnyObjectRepository>(),
        )
}
