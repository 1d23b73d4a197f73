/*
 * Registers the receipt use cases and view model with Koin, each built from two dependencies that
 * Koin resolves.
 */
package com.weltatia.sp_reservations.fragments.history.group_ride_receipt

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val groupRideReceiptModule = module {
    // factory creates a new instance on every request instead of sharing one.
    factory { GroupRideReceiptUseCases(get(), get()) }
    viewModel { GroupRideReceiptViewModel(get(), get()) }
}
