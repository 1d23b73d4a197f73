/*
 * Groups the coupon-posting and analytics-logging use cases into one value so they can be injected
 * as a single dependency.
 */
package com.weltatia.sp_reservations.activities.promos

import com.weltatia.sp_reservations.use_cases.post_coupon.IPostCouponUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

data class AddCouponUseCases(
    val postCouponUseCase: IPostCouponUseCase,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
)
