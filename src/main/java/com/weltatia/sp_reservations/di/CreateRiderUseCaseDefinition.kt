/*
 * Builds the rider-creation use case for Koin from the riders repository and the token storage
 * found in the resolving scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.riders.IRidersRepository
import com.weltatia.sp_reservations.use_cases.create_rider.CreateRiderUseCase
import com.weltatia.sp_reservations.use_cases.create_rider.ICreateRiderUseCase
import com.weltatia.superreservations.handlers.TokenStorage

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateRiderUseCaseDefinition : (Scope, ParametersHolder) -> ICreateRiderUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ICreateRiderUseCase {
        // TokenStorage is resolved by its concrete class, so it must be registered under that
        // exact type.
        return CreateRiderUseCase(
            scope.get<IRidersRepository>(),
            scope.get<TokenStorage>(),
        )
    }
}
