/*
 * Registers ConfirmLocationViewModel with Koin, resolving both constructor dependencies from Koin.
 */
package com.weltatia.sp_reservations.activities.confirm_location

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val confirmLocationModule = module {

    viewModel {
        ConfirmLocationViewModel(get(), get())
    }
}
