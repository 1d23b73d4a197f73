/*
 * Registers the Koin definitions for analytics. Singles are built once and reused, while factories
 * build a new value on every request. The analytics logger and the reservation status logger each
 * depend on types resolved from other modules.
 */
package com.weltatia.sp_reservations.di

import com.braze.Braze
import com.weltatia.sp_reservations.logger.ReservationStatusLogger
import com.weltatia.sp_reservations.utils.braze.BrazeHelper
import com.weltatia.sp_reservations.utils.braze.IBrazeHelper
import com.weltatia.superreservations.analytics.SegmentHelper
import com.weltatia.superreservations.analytics.logger.AnalyticsLogger
import com.weltatia.superreservations.analytics.logger.IAnalyticsLogger
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val analyticsModule = module {
    single { SegmentHelper }
    // Being a factory, this calls Braze.getInstance each time a Braze instance is injected.
    factory { Braze.getInstance(androidContext()) }
    factory<IBrazeHelper> { BrazeHelper() }
    // Built once, on first request. Resolution fails at that point unless TokenStorage is declared
    // in some loaded module, since it is not declared here.
    single<IAnalyticsLogger> {
        AnalyticsLogger(androidContext(), get<SegmentHelper>(), get<TokenStorage>(), "SEGMENT_WRITE_KEY_PLACEHOLDER")
    }
    single {
        // ILogAnalyticsEventUseCase is not declared here, so another loaded module must provide
        // it.
        ReservationStatusLogger(get<ILogAnalyticsEventUseCase>())
    }
}
