/*
 * Builds the user identification use case for Koin. It resolves the analytics logging use case and
 * a Braze SDK instance from the calling scope and ignores the parameters.
 */
package com.weltatia.sp_reservations.di

import com.braze.Braze
import com.weltatia.sp_reservations.use_cases.identify_user.IIdentifyUserUseCase
import com.weltatia.sp_reservations.use_cases.identify_user.IdentifyUserUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IdentifyUserUseCaseFactory :
    Function2<Scope, ParametersHolder, IIdentifyUserUseCase> {
    override fun invoke(
        factory: Scope,
        parameters: ParametersHolder,
    ): IIdentifyUserUseCase {
        val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase = factory.get()
        // Braze is requested by its concrete class, so the Koin graph must hold a definition for
        // the Braze type itself.
        val braze: Braze = factory.get()

        return IdentifyUserUseCase(
            logAnalyticsEventUseCase = logAnalyticsEventUseCase,
            braze = braze
        )
    }
}
