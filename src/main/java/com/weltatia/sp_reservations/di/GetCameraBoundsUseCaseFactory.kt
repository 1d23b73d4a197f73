/*
 * Koin definition producing a GetCameraBoundsUseCase; the use case is built with no arguments, so
 * this factory depends on no other binding in the scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.get_camera_bounds.GetCameraBoundsUseCase
import com.weltatia.sp_reservations.use_cases.get_camera_bounds.IGetCameraBoundsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetCameraBoundsUseCaseFactory : (Scope, ParametersHolder) -> IGetCameraBoundsUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): IGetCameraBoundsUseCase =
        GetCameraBoundsUseCase()
}
