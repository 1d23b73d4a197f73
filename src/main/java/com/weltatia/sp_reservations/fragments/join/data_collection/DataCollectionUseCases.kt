/*
 * Bundles the use cases the data-collection view model needs; it holds only the profile update.
 */
package com.weltatia.sp_reservations.fragments.join.data_collection

import com.weltatia.sp_reservations.use_cases.update_user_profile.IUpdateUserProfileUseCase

data class DataCollectionUseCases(
    val updateUserProfileUseCase: IUpdateUserProfileUseCase
)
