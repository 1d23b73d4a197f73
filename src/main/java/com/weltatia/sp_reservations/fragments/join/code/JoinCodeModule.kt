/*
 * Koin module that builds a new JoinCodeUsesCases on each request and provides JoinCodeViewModel.
 */
package com.weltatia.sp_reservations.fragments.join.code

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val joinCodeModule = module {
    factory { JoinCodeUsesCases(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }

    viewModel { JoinCodeViewModel(get(), get(), get()) }
}
