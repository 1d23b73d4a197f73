/*
 * Registers the purchase view model with Koin, along with a factory that builds a new
 * PassPurchaseUseCases on each request, and resolves every constructor argument by type.
 */
package com.weltatia.sp_reservations.fragments.passes.purchase

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

internal val purchasePassModule = module {
    viewModel {
        PassPurchaseViewModel(
            get(),
            get(),
            get(),
            get()
        )
    }

    factory {
        PassPurchaseUseCases(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
