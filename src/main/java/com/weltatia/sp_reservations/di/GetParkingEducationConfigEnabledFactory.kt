/*
 * Supplies Koin with a definition that builds the parking-education config use case from two
 * dependencies resolved in the requesting scope: the remote config source and PreferencesHelper.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.remote_config.IRemoteConfig
import com.weltatia.sp_reservations.use_cases.get_parking_education_config_enabled.GetParkingEducationConfigEnabledUseCase
import com.weltatia.sp_reservations.use_cases.get_parking_education_config_enabled.IGetParkingEducationConfigEnabledUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal data object GetParkingEducationConfigEnabledFactory : Function2<Scope, ParametersHolder, IGetParkingEducationConfigEnabledUseCase> {
    /**
     * Arguments follow the constructor's parameter order, remote config first and preferences
     * second; each get throws if its type has no reachable definition.
     */
    override operator fun invoke(scope: Scope, params: ParametersHolder): IGetParkingEducationConfigEnabledUseCase = GetParkingEducationConfigEnabledUseCase(
          scope.get<IRemoteConfig>(),
          scope.get<PreferencesHelper>()
        )
}
