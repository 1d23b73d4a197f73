/*
 * Koin bindings for the launch screen: a new boot manager and use-case bundle per injection, plus
 * its view model.
 */
package com.weltatia.sp_reservations.activities.launch

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val splashModule = module {
    factory { AppBootManager(get(), get()) }
    factory { LaunchUseCases(get()) }
    viewModel { LaunchViewModel(get(), get(), get()) }

}
