/*
 * Koin module that supplies the report-issue details view model to the dependency container.
 */
package com.weltatia.sp_reservations.fragments.report.details

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val reportIssueDetailsModule = module {
    viewModel {
        // Each get() resolves one constructor argument by its expected parameter type, in declared
        // order.
        ReportIssueDetailsViewModel(
            get(),
            get(),
            get(),
            get()
        )
    }
}
