/*
 * Koin module that gives a fresh use-case bundle per request and builds the view model from three
 * resolved dependencies.
 */
package com.weltatia.sp_reservations.activities.group_ride_agreement

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val hostAgreementModule = module {

    factory { HostAgreementUseCases(get(), get()) }

    viewModel { HostAgreementViewModel(get(), get(), get()) }

}
