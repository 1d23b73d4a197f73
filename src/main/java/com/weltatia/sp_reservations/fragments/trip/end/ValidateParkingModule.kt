/*
 * Koin bindings for the parking check: each request gets a new use-case holder, which is injected
 * into the screen's view model.
 */
package com.weltatia.sp_reservations.fragments.trip.end

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val validateParkingModule = module {
    factory { ValidateParkingUseCases(checkLocationUseCase = get()) }

    viewModel {
        ValidateParkingViewModel(
            validateParkingUseCases = get(),
            internetHandler = get()
        )
    }
}
