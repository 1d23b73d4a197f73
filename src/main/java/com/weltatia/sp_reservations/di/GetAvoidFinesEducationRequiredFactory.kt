/*
 * Supplies Koin with a definition that builds the avoid-fines education use case from a
 * PreferencesHelper resolved in the requesting scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.get_avoid_fines_education_required.GetAvoidFinesEducationRequiredUseCase
import com.weltatia.sp_reservations.use_cases.get_avoid_fines_education_required.IGetAvoidFinesEducationRequiredUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal data object GetAvoidFinesEducationRequiredFactory : Function2<Scope, ParametersHolder, IGetAvoidFinesEducationRequiredUseCase> {
    /**
     * Each call constructs a new use case; scope.get throws if no PreferencesHelper definition is
     * reachable from this scope.
     */
    override operator fun invoke(scope: Scope, params: ParametersHolder): IGetAvoidFinesEducationRequiredUseCase = GetAvoidFinesEducationRequiredUseCase(
          scope.get<PreferencesHelper>()
        )
}
