/*
 * Koin module that builds the data-collection use-case bundle and its view model.
 */
package com.weltatia.sp_reservations.fragments.join.data_collection

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val dataCollectModule = module(createdAtStart = false) {
    factory { DataCollectionUseCases(get()) }
    viewModel { DataCollectionViewModel(get(), get(), get()) }
}
