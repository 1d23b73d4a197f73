/*
 * Bundles the date-formatting and analytics-logging use cases that GroupRideReceiptViewModel
 * receives through one constructor argument.
 */
package com.weltatia.sp_reservations.fragments.history.group_ride_receipt

import com.weltatia.sp_reservations.use_cases.format_receipt_date.IFormatReceiptDateUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

data class GroupRideReceiptUseCases(
    val formatReceiptDateUseCase: IFormatReceiptDateUseCase,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
)
