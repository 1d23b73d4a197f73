/*
 * Supplies Koin with a GetCachedRiderIdUseCase, which is built on the cached-rider use case
 * resolved from the scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.get_cached_rider.IGetCachedRiderUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.GetCachedRiderIdUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetCachedRiderIdUseCaseFactory : (Scope, ParametersHolder) -> IGetCachedRiderIdUseCase {
    /**
     * If no IGetCachedRiderUseCase definition is registered, scope.get throws and no use case is
     * created.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): IGetCachedRiderIdUseCase =
        GetCachedRiderIdUseCase(
            scope.get<IGetCachedRiderUseCase>()
        )
}
