/*
 * Registers a Koin view model built from four resolved dependencies and a use-case bundle that is
 * rebuilt on every injection.
 */
package com.weltatia.sp_reservations.activities.payment

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val addCreditCardActivityModule = module {
  viewModel { AddCreditCardViewModel(get(), get(), get(), get()) }
  factory { AddCreditCardUseCases(get(), get(), get(), get(), get(), get()) }
}
