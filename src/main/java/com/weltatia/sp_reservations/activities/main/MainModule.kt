/*
 * Registers the main view models and use-case holders with Koin; each get() resolves one
 * constructor parameter by its type and fails at creation if that type is not registered.
 */
package com.weltatia.sp_reservations.activities.main

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val mainModule = module {

    viewModel {
        MainViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    viewModel { SharedMainViewModel(get(), get(), get()) }

    // factory builds a new instance on every lookup.
    factory {
        MainUseCases(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    factory { SharedMainUseCases(get(), get(), get(), get()) }

}
