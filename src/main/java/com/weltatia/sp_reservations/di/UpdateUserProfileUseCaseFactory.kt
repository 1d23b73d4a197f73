/*
 * Supplies Koin with UpdateUserProfileUseCase, pairing the user-profiles repository with the
 * cached-user-id use case.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.user_profiles.IUserProfilesRepository
import com.weltatia.sp_reservations.use_cases.get_cached_user_id.IGetCachedUserIdUseCase
import com.weltatia.sp_reservations.use_cases.update_user_profile.IUpdateUserProfileUseCase
import com.weltatia.sp_reservations.use_cases.update_user_profile.UpdateUserProfileUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateUserProfileUseCaseFactory : (Scope, ParametersHolder) -> IUpdateUserProfileUseCase {
    /**
     * This resolves the same repository and id-lookup types as GetUserProfileUseCaseFactory.
     * Profile reads and profile updates therefore go through the same registered definitions.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): IUpdateUserProfileUseCase =
        UpdateUserProfileUseCase(
            scope.get<IUserProfilesRepository>(),
            scope.get<IGetCachedUserIdUseCase>()
        )
}
