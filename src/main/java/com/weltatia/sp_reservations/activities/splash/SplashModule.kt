/*
 * Registers SplashViewModel with Koin, resolving its four constructor arguments from the
 * container.
 */
package com.weltatia.sp_reservations.activities.splash

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val splashModule: Module = module {
    viewModel { SplashViewModel(get(), get(), get(), get()) }
}
