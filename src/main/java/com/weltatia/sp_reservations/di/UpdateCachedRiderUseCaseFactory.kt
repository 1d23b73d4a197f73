/*
 * Builds the cached-rider update use case from the riders repository and the token storage, the
 * latter imported from the superreservations package. Both are resolved from the Koin scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.riders.IRidersRepository
import com.weltatia.sp_reservations.use_cases.update_cached_rider.IUpdateCachedRiderUseCase
import com.weltatia.sp_reservations.use_cases.update_cached_rider.UpdateCachedRiderUseCase
import com.weltatia.superreservations.handlers.TokenStorage

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateCachedRiderUseCaseFactory : (Scope, ParametersHolder) -> IUpdateCachedRiderUseCase {
    /**
     * Params goes unused, and every call returns a new instance.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): IUpdateCachedRiderUseCase =
        UpdateCachedRiderUseCase(
            scope.get<IRidersRepository>(),
            scope.get<TokenStorage>(),
        )
}
