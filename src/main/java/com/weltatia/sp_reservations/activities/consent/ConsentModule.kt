/*
 * Koin wiring: a new helper and use-case bundle for each injection, and a view model scoped by
 * Koin.
 */
package com.weltatia.sp_reservations.activities.consent

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

var consentModule = module {
    factory { ConsentActivityImpl(get()) }
    factory { ConsentUseCases(get()) }
    viewModel { ConsentViewModel(get(), get(), get()) }
}
