/*
 * Registers with Koin a WalletViewModel and a WalletUseCases factory, which builds a new instance
 * per lookup.
 */
package com.weltatia.sp_reservations.fragments.wallet

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val walletFragmentModule = module {
    viewModel { WalletViewModel(get(),get(), get(), get()) }
    factory { WalletUseCases(get(), get(), get(), get(),get()) }
}
