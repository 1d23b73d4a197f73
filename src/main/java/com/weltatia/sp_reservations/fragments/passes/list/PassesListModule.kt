/*
 * Registers with Koin a factory for the list use cases and the list view model.
 */
package com.weltatia.sp_reservations.fragments.passes.list

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val passesListModule = module {
    factory { PassesListUseCases(get()) }
    viewModel { PassesListViewModel(get(), get()) }
}
