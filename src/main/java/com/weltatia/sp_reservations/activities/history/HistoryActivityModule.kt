package com.weltatia.sp_reservations.activities.history

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin view model factories for this screen; each get() is filled from the Koin graph by parameter
 * type.
 */
val historyActivityModule: Module = module {
    viewModel {
        HistoryActivityViewModel(
            get(),
            get()
        )
    }
    viewModel {
        HistoryActivitySharedViewModel(
            get()
        )
    }
}
