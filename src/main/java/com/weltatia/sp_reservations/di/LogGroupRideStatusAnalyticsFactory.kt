/*
 * Assembles the group ride status analytics logger from three container-resolved pieces: the group
 * ride status cache, the excluded reservations reading use case and the shared analytics event
 * logging use case.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.fragments.group_ride.group_ride_status_cache.IGroupRideStatusCache
import com.weltatia.sp_reservations.use_cases.get_excluded_group_ride_reservations.IGetExcludedGroupRideReservationsUseCase
import com.weltatia.sp_reservations.use_cases.log_group_ride_status_analytics.ILogGroupRideStatusAnalytics
import com.weltatia.sp_reservations.use_cases.log_group_ride_status_analytics.LogGroupRideStatusAnalytics
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LogGroupRideStatusAnalyticsFactory :
    Function2<Scope, ParametersHolder, ILogGroupRideStatusAnalytics> {
    /**
     * Constructor arguments are positional, cache first; the analytics event use case comes from
     * another package, so its definition must also be in the container.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ILogGroupRideStatusAnalytics =
        LogGroupRideStatusAnalytics(
            scope.get(IGroupRideStatusCache::class, null, null),
            scope.get(IGetExcludedGroupRideReservationsUseCase::class, null, null),
            scope.get(ILogAnalyticsEventUseCase::class, null, null),
        )

}
