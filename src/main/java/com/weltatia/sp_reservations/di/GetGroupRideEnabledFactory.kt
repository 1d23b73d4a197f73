/*
 * Builds the use case reporting whether group rides are enabled, backed by the preferences helper
 * resolved from Koin.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.get_group_ride_enabled.GetGroupRideEnabledUseCase
import com.weltatia.sp_reservations.use_cases.get_group_ride_enabled.IGetGroupRideEnabledUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetGroupRideEnabledFactory :
    Function2<Scope, ParametersHolder, IGetGroupRideEnabledUseCase> {
    /**
     * The same preferences helper type is also injected into the sign-up fleet use case.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): IGetGroupRideEnabledUseCase =
        GetGroupRideEnabledUseCase(
            scope.get(PreferencesHelper::class, null, null),
        )
}
