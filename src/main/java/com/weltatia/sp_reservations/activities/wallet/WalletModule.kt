/*
 * Declares the Koin module that builds WalletViewModel from a PaymentProviderViewModelDelegate and
 * an InternetHandler resolved in the container; WalletActivity then obtains it through by
 * viewModel().
 */
package com.weltatia.sp_reservations.activities.wallet

import com.weltatia.sp_reservations.activities.secure3d.PaymentProviderViewModelDelegate
import com.weltatia.sp_reservations.utils.InternetHandler
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val walletActivityModule: Module = module {
    viewModel {
        WalletViewModel(
            paymentProviderViewModel = get<PaymentProviderViewModelDelegate>(),
            internetHandler = get<InternetHandler>()
        )
    }
}
