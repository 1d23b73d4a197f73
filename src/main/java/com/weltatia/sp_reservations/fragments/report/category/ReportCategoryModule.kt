package com.weltatia.sp_reservations.fragments.report.category

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val reportCategoryModule : Module = module {
    // A new instance is built for each ViewModel owner.
    viewModel { ReportCategoryViewModel(get()) }
}
