/*
 * Koin module that lets ParkingEducationFragment obtain its view model, with both constructor
 * arguments resolved by get().
 */
package com.weltatia.sp_reservations.fragments.parking_education

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val parkingEducationModule: Module = module {
    viewModel {
        ParkingEducationViewModel(get(), get())
    }
}
