/*
 * Registers with Koin a trip-cancelling view model, whose two arguments are resolved by type, and
 * a use-case holder built anew on every lookup.
 */
package com.weltatia.sp_reservations.fragments.trip.start

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val createTripModule = module {
    viewModel {
        CancelTripViewModel(
            get(),
            get()
        )
    }
    factory {
        CancelTripUseCases(
            get()
        )
    }
}
