/*
 * Groups the profile update use case into one value that is passed to
 * BaseEditUserProfileViewModel.
 */
package com.weltatia.sp_reservations.fragments.settings.base_edit

import com.weltatia.sp_reservations.use_cases.update_user_profile.IUpdateUserProfileUseCase

data class EditUserProfileUseCases(
    val updateUserProfileUseCase: IUpdateUserProfileUseCase,
)
