/*
 * Koin factory that creates a new EditUserProfileUseCases for each injection, with its use case
 * resolved by get().
 */
package com.weltatia.sp_reservations.fragments.settings.base_edit

import org.koin.dsl.module

val editUserProfileModule = module {

    factory<EditUserProfileUseCases> {
        EditUserProfileUseCases(
            updateUserProfileUseCase = get()
        )
    }
}
