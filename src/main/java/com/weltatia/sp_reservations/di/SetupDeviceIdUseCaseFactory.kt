/*
 * Wires SetupDeviceIdUseCase from five Koin-resolved dependencies: a context, the analytics event
 * use case, preferences helper, token storage and segment helper, with the context fetched by
 * plain get() rather than androidContext().
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.setup_device_id.ISetupDeviceIdUseCase
import com.weltatia.sp_reservations.use_cases.setup_device_id.SetupDeviceIdUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SetupDeviceIdUseCaseFactory : (Scope, ParametersHolder) -> ISetupDeviceIdUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ISetupDeviceIdUseCase =
        SetupDeviceIdUseCase(
            context = scope.get(),
            logAnalyticsEventUseCase = scope.get(),
            prefsHelper = scope.get(),
            tokenStorage = scope.get(),
            segmentHelper = scope.get(),
        )
}
