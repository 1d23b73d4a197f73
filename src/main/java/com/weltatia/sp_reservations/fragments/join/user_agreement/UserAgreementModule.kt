/*
 * Registers a Koin factory that builds UserAgreementViewModel, resolving both constructor
 * arguments by type.
 */
package com.weltatia.sp_reservations.fragments.join.user_agreement

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val userAgreementModule = module {
    viewModel {
        UserAgreementViewModel(get(), get())
    }
}
