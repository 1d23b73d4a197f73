/*
 * Supplies Koin with a GetCachedRiderUseCase backed by the riders repository looked up in the
 * resolving scope; resolution fails if no binding matches that constructor parameter's type.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.get_cached_rider.GetCachedRiderUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_rider.IGetCachedRiderUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetCachedRiderUseCaseFactory : (Scope, ParametersHolder) -> IGetCachedRiderUseCase {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): IGetCachedRiderUseCase =
        GetCachedRiderUseCase(ridersRepository = scope.get())
}
