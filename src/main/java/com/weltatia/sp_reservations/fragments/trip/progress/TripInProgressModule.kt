/*
 * Registers Koin factories for the trip-in-progress screen, so each injection builds new use-case
 * and view-model instances with constructor arguments resolved by type.
 */
package com.weltatia.sp_reservations.fragments.trip.progress

import org.koin.dsl.module

val tripInProgressModule = module {

    factory { TripInProgressUseCases(get(), get(), get()) }

    factory {
        TripInProgressViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
