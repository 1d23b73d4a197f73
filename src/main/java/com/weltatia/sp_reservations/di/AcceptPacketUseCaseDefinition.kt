/*
 * Builds an AcceptPacketUseCase by resolving its four collaborators from the Koin scope it is
 * handed. useCasesModule registers this object as a factory definition, so every request for
 * IAcceptPacketUseCase runs invoke again and yields a new instance.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.any_object.IAnyObjectRepository
import com.weltatia.sp_reservations.use_cases.accept_packet.AcceptPacketUseCase
import com.weltatia.sp_reservations.use_cases.accept_packet.IAcceptPacketUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AcceptPacketUseCaseDefinition : (Scope, ParametersHolder) -> IAcceptPacketUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IAcceptPacketUseCase {
        // The arguments are named, so they bind by constructor parameter name; renaming one of
        // those parameters breaks this call at compile time.
        return AcceptPacketUseCase(
            anyRepository = scope.get<IAnyObjectRepository>(),
            prefsHelper = scope.get<PreferencesHelper>(),
            getCachedRiderIdUseCase = scope.get<IGetCachedRiderIdUseCase>(),
            logAnalyticsEventUseCase = scope.get<ILogAnalyticsEventUseCase>()
        )
    }
}
