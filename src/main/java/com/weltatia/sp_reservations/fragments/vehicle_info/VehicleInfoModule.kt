/*
 * Koin wiring for the vehicle info screen: the view model's three arguments are resolved by type,
 * and the use-case bundle below is rebuilt per request.
 */
package com.weltatia.sp_reservations.fragments.vehicle_info

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vehicleInfoModule = module {
    viewModel {
        VehicleInfoViewModel(
            get(),
            get(),
            get(),
        )
    }

    // Named arguments tie each resolved use case to its field, independent of declaration order.
    factory {
        VehicleInfoUseCases(
            getCachedRiderUseCase = get(),
            logAnalyticsEventUseCase = get(),
        )
    }
}
