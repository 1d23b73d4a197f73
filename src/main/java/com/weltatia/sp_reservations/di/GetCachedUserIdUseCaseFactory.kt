/*
 * Creates the cached-user-id use case from the TokenStorage resolved in the current Koin scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.get_cached_user_id.GetCachedUserIdUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_user_id.IGetCachedUserIdUseCase
import com.weltatia.superreservations.handlers.TokenStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetCachedUserIdUseCaseFactory : (Scope, ParametersHolder) -> IGetCachedUserIdUseCase {
    /**
     * TokenStorage comes from the superreservations package, so a definition for it must be
     * reachable from this scope or the lookup throws.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): IGetCachedUserIdUseCase =
        GetCachedUserIdUseCase(
            scope.get<TokenStorage>()
        )
}
