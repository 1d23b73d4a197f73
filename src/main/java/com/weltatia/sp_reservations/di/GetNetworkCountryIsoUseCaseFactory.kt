/*
 * Builds the network country ISO use case around the Android Context taken from the Koin scope.
 */
package com.weltatia.sp_reservations.di

import android.content.Context

import com.weltatia.sp_reservations.use_cases.get_network_country_iso.GetNetworkCountryIsoUseCase
import com.weltatia.sp_reservations.use_cases.get_network_country_iso.IGetNetworkCountryIsoUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetNetworkCountryIsoUseCaseFactory : (Scope, ParametersHolder) -> IGetNetworkCountryIsoUseCase {
    /**
     * Fails with a Koin resolution error if no Context is bound in the scope, and params is
     * ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): IGetNetworkCountryIsoUseCase =
        GetNetworkCountryIsoUseCase(scope.get<Context>())
}
