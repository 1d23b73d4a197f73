/*
 * Constructs UpdatePushTokenUseCase from the no-content repository and PreferencesHelper, both
 * looked up in the Koin scope passed to invoke.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.no_content.INoContentRepository
import com.weltatia.sp_reservations.use_cases.update_push_token.IUpdatePushTokenUseCase
import com.weltatia.sp_reservations.use_cases.update_push_token.UpdatePushTokenUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdatePushTokenUseCaseFactory : (Scope, ParametersHolder) -> IUpdatePushTokenUseCase {
    /**
     * Several factories also request PreferencesHelper. With a single registration, they all
     * receive the same helper instance.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): IUpdatePushTokenUseCase =
        UpdatePushTokenUseCase(
            scope.get<INoContentRepository>(),
            scope.get<PreferencesHelper>()
        )
}
