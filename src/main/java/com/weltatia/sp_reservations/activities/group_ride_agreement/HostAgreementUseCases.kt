/*
 * Bundles the analytics-logging and string-lookup use cases, so the view model takes one
 * constructor argument instead of two; Koin builds it as a factory.
 */
package com.weltatia.sp_reservations.activities.group_ride_agreement

import com.weltatia.sp_reservations.use_cases.get_res_string.IGetResStringUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

data class HostAgreementUseCases(
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
    val getResStringUseCase: IGetResStringUseCase
)
