/*
 * Koin module of factory definitions: each request builds a new SobrietyTestViewModel, with a
 * freshly built use-case bundle around the container's ILogAnalyticsEventUseCase.
 */
package com.weltatia.sp_reservations.fragments.sobriety_test

import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

import org.koin.dsl.module

val sobrietyTestModule = module(false) {
    // Resolution fails at runtime if no loaded module defines InternetHandler.
    factory<SobrietyTestViewModel> {
        SobrietyTestViewModel(
            get<SobrietyTestUseCases>(),
            get<InternetHandler>()
        )
    }
    factory<SobrietyTestUseCases> {
        SobrietyTestUseCases(logAnalyticsEventUseCase = get<ILogAnalyticsEventUseCase>())
    }
}
