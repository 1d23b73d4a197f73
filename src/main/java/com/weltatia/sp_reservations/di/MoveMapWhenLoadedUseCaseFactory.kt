/*
 * Builds the use case that moves the map once it has loaded, giving it the camera bounds use case
 * resolved from the Koin scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.get_camera_bounds.IGetCameraBoundsUseCase
import com.weltatia.sp_reservations.use_cases.move_map_when_loaded.IMoveMapWhenLoadedUseCase
import com.weltatia.sp_reservations.use_cases.move_map_when_loaded.MoveMapWhenLoadedUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MoveMapWhenLoadedUseCaseFactory : (Scope, ParametersHolder) -> IMoveMapWhenLoadedUseCase {
    /**
     * Params is ignored, and each call creates a new instance.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): IMoveMapWhenLoadedUseCase = MoveMapWhenLoadedUseCase(
        scope.get<IGetCameraBoundsUseCase>(),
    )
}
