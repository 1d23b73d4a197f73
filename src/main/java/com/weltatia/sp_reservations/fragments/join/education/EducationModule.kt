/*
 * Koin module registering EducationViewModel, whose InternetHandler argument is resolved from the
 * container by get().
 */
package com.weltatia.sp_reservations.fragments.join.education

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val educationModule = module {
    viewModel { EducationViewModel(get()) }
}
