/*
 * Bundles the profile read and profile update use cases so that the settings view model receives
 * both as one constructor argument.
 */
package com.weltatia.sp_reservations.fragments.settings.view

import com.weltatia.sp_reservations.use_cases.get_user_profile.IGetUserProfileUseCase
import com.weltatia.sp_reservations.use_cases.update_user_profile.IUpdateUserProfileUseCase

data class ViewSettingsUseCases(
    val getUserProfileUseCase: IGetUserProfileUseCase,
    val updateUserProfileUseCase: IUpdateUserProfileUseCase
)
