/*
 * Creates the GetPacketDocsScreenUseCase with no dependencies; ShowPacketDocsUseCaseFactory asks
 * the scope for this interface, so it must stay registered for that factory to resolve.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.get_packet_screen.GetPacketDocsScreenUseCase
import com.weltatia.sp_reservations.use_cases.get_packet_screen.IGetPacketDocsScreenUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetPacketDocsScreenUseCaseFactory : (Scope, ParametersHolder) -> IGetPacketDocsScreenUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): IGetPacketDocsScreenUseCase =
        GetPacketDocsScreenUseCase()
}
