/*
 * Declares the Koin bindings for ending a trip: the use-case bundles are factories, so each
 * injection builds a new instance, and three view models get their constructor arguments filled by
 * type.
 */
package com.weltatia.sp_reservations.fragments.trip.end

import com.weltatia.sp_reservations.activities.end_reservation.EndTripSharedViewModel
import com.weltatia.sp_reservations.activities.end_reservation.SharedEndTripUseCases
import com.weltatia.sp_reservations.fragments.lock_to.end_trip.LockToEndTripViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val endTripModule = module {
    // Each get() is resolved when this bundle is injected, not when the module loads.
    factory { EndTripUseCases(get(), get(), get(), get()) }
    factory { SharedEndTripUseCases(get()) }
    viewModel { EndTripViewModel(get(), get(), get(), get(), get()) }
    viewModel { LockToEndTripViewModel(get()) }
    viewModel { EndTripSharedViewModel(get(), get()) }
}
