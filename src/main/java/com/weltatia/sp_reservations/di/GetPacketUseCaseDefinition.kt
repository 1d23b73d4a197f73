/*
 * Gives Koin a GetPacketUseCase built from the packets repository and the analytics event logging
 * use case, each resolved from the scope passed to invoke every time the factory runs.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.packets.IPacketsRepository
import com.weltatia.sp_reservations.use_cases.get_packet.GetPacketUseCase
import com.weltatia.sp_reservations.use_cases.get_packet.IGetPacketUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetPacketUseCaseDefinition : (Scope, ParametersHolder) -> IGetPacketUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IGetPacketUseCase {
        // Named arguments keep this call independent of the constructor's parameter order.
        return GetPacketUseCase(
            packetsRepository = scope.get<IPacketsRepository>(),
            logAnalyticsEventUseCase = scope.get<ILogAnalyticsEventUseCase>()
        )
    }
}
