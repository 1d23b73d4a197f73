/*
 * Bundles the sobriety test ViewModel's use cases, here only analytics event logging.
 */
package com.weltatia.sp_reservations.fragments.sobriety_test

import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

data class SobrietyTestUseCases(
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
)
