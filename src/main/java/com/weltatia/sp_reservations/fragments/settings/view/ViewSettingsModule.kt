/*
 * Registers the Koin bindings for the settings view: a new ViewSettingsUseCases is built from two
 * resolved dependencies each time one is requested, and ViewSettingsViewModel is built from four.
 */
package com.weltatia.sp_reservations.fragments.settings.view

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewSettingsModule = module {
    factory {
        ViewSettingsUseCases(
            get(),
            get()
        )
    }

    viewModel {
        ViewSettingsViewModel(
            get(),
            get(),
            get(),
            get()
        )
    }
}
