/*
 * Registers a Koin module that supplies SpecificPoliciesViewModel to Android screens.
 */
package com.weltatia.sp_reservations.fragments.fleet_specific.turkey.specific_policies

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val specificPoliciesModule = module {
    viewModel {
        // Each get() resolves by type, so PreferencesHelper and InternetHandler must be declared
        // in a loaded Koin module, or creating the view model fails.
        SpecificPoliciesViewModel(get(), get())
    }
}
