/*
 * Registers Koin factories for the login screen's two view models, resolving each constructor
 * argument with get().
 */
package com.weltatia.sp_reservations.activities.login

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val loginModule = module {
    viewModel<LoginViewModel> {
        LoginViewModel(
            get(),
            get()
        )
    }
    viewModel<SharedLoginViewModel> {
        SharedLoginViewModel(
            get()
        )
    }
}
