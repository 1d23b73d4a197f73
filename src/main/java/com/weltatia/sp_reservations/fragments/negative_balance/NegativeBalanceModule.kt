/*
 * Wires the negative balance feature into Koin: a new use case bundle on every request and two
 * ViewModels built from dependencies found elsewhere in the graph.
 */
package com.weltatia.sp_reservations.fragments.negative_balance

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val negativeBalanceModule = module {

    factory {
        NegativeBalanceUseCases(
            payNegativeBalanceUseCase = get()
        )
    }

    viewModel {
        NegativeBalanceViewModel(
            negativeBalanceUseCases = get(),
            paymentViewModelDelegate = get(),
            prefsHelper = get(),
            internetHandler = get()
        )
    }

    viewModel {
        NegativeBalanceSharedViewModel(
            internetHandler = get()
        )
    }

}
