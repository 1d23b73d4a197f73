/*
 * Creates SendLogoutBroadcastUseCase around the Android Context registered with Koin through
 * androidContext() at startup; if none was registered, the androidContext() lookup throws instead
 * of returning null.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.superreservations.use_cases.send_logout_broadcast.ISendLogoutBroadcastUseCase
import com.weltatia.superreservations.use_cases.send_logout_broadcast.SendLogoutBroadcastUseCase

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SendLogoutBroadcastUseCaseFactory : (Scope, ParametersHolder) -> ISendLogoutBroadcastUseCase {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ISendLogoutBroadcastUseCase =
        SendLogoutBroadcastUseCase(
            context = scope.androidContext(),
        )
}
