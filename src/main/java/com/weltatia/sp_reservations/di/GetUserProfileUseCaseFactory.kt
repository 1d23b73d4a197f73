/*
 * Builds GetUserProfileUseCase from five scoped dependencies: the user-profiles repository, the
 * cached-user-id use case, PreferencesHelper, analytics logging and IBrazeHelper. No other factory
 * in this package passes more arguments.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.user_profiles.IUserProfilesRepository
import com.weltatia.sp_reservations.use_cases.get_cached_user_id.IGetCachedUserIdUseCase
import com.weltatia.sp_reservations.use_cases.get_user_profile.GetUserProfileUseCase
import com.weltatia.sp_reservations.use_cases.get_user_profile.IGetUserProfileUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.braze.IBrazeHelper
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetUserProfileUseCaseFactory : (Scope, ParametersHolder) -> IGetUserProfileUseCase {
    /**
     * The profile use case gets the user id through IGetCachedUserIdUseCase instead of reading
     * TokenStorage directly. Both that definition and its own dependencies must therefore resolve
     * in this scope.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): IGetUserProfileUseCase =
        GetUserProfileUseCase(
            scope.get<IUserProfilesRepository>(),
            scope.get<IGetCachedUserIdUseCase>(),
            scope.get<PreferencesHelper>(),
            scope.get<ILogAnalyticsEventUseCase>(),
            scope.get<IBrazeHelper>()
        )
}
