/*
 * Bundles the cached-rider lookup and analytics logging use cases into one value, so both can be
 * passed around as a single object.
 */
package com.weltatia.sp_reservations.fragments.vehicle_info

import com.weltatia.sp_reservations.use_cases.get_cached_rider.IGetCachedRiderUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

data class VehicleInfoUseCases(
    val getCachedRiderUseCase: IGetCachedRiderUseCase,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
)
