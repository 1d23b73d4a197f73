/*
 * Builds ShowPacketDocsUseCase around the GetPacketDocsScreenUseCase resolved from the scope, so
 * the definition in GetPacketDocsScreenUseCaseFactory must be reachable from this scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.show_packet_docs.IShowPacketDocsUseCase
import com.weltatia.sp_reservations.use_cases.show_packet_docs.ShowPacketDocsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ShowPacketDocsUseCaseFactory : (Scope, ParametersHolder) -> IShowPacketDocsUseCase {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): IShowPacketDocsUseCase =
        ShowPacketDocsUseCase(getPacketDocsScreenUseCase = scope.get())
}
