/*
 * Registers Koin bindings for the process-trip screen: three use cases are grouped into one
 * bundle, which the view model then receives with a payment delegate and an internet handler.
 */
package com.weltatia.sp_reservations.activities.process_trip

import com.weltatia.sp_reservations.activities.secure3d.PaymentProviderViewModelDelegate
import com.weltatia.sp_reservations.use_cases.create_reservation.ICreateReservationUseCase
import com.weltatia.sp_reservations.use_cases.get_reservation.IGetReservationUseCase
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val processTripModule = module {

    // A new bundle is built on each resolution, and each get fails at runtime if no loaded module
    // binds that type.
    factory {
        ProcessTripUseCases(
            get<IGetReservationUseCase>(),
            get<ICreateReservationUseCase>(),
            get<ILogAnalyticsEventUseCase>()
        )
    }

    viewModel {
        ProcessTripViewModel(
            get<ProcessTripUseCases>(),
            get<PaymentProviderViewModelDelegate>(),
            get<InternetHandler>()
        )
    }
}
