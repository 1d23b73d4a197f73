/*
 * Groups the use cases the guest agreement view model calls, here only analytics event logging.
 */
package com.weltatia.sp_reservations.activities.guest_agreement

import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

data class GuestAgreementUseCases(
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
)
