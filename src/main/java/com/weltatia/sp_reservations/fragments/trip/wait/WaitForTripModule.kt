/*
 * Koin module that builds a new WaitForTripViewModel for each lookup through by viewModel().
 */
package com.weltatia.sp_reservations.fragments.trip.wait

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val waitForTripModule = module {
    viewModel { WaitForTripViewModel() }
}
