/*
 * Registers PhotoVerificationSubmitViewModel with Koin, filling its three constructor arguments
 * from other bindings.
 */
package com.weltatia.sp_reservations.fragments.photo_verification.submit

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val photoVerificationModule = module {
    viewModel { PhotoVerificationSubmitViewModel(get(), get(), get()) }
}
