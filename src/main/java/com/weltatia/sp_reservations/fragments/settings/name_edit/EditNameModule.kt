/*
 * Registers EditNameViewModel with Koin, resolving both constructor arguments from the graph.
 */
package com.weltatia.sp_reservations.fragments.settings.name_edit

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val editNameModule = module {
    viewModel { EditNameViewModel(get(), get()) }
}
