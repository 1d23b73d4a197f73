/*
 * Registers a Koin factory building CollectEmailViewModel from three dependencies resolved by
 * type.
 */
package com.weltatia.sp_reservations.fragments.join.email

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val collectEmailModule = module {
    viewModel {
        CollectEmailViewModel(get(), get(), get())
    }
}
