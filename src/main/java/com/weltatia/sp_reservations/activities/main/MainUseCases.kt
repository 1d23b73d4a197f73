/*
 * Holds fourteen use-case interfaces as read-only properties of one value, so code that needs them
 * can take a single object instead of each one separately.
 */
package com.weltatia.sp_reservations.activities.main

import com.weltatia.sp_reservations.use_cases.check_for_updates.ICheckForUpdatesUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_rider.IGetCachedRiderUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_user_id.IGetCachedUserIdUseCase
import com.weltatia.sp_reservations.use_cases.get_fleet.IGetFleetUseCase
import com.weltatia.sp_reservations.use_cases.get_packet.IGetPacketUseCase
import com.weltatia.sp_reservations.use_cases.get_rate_plan_details.IGetRatePlanDetailsUseCase
import com.weltatia.sp_reservations.use_cases.get_rider.IGetRiderUseCase
import com.weltatia.sp_reservations.use_cases.get_user_profile.IGetUserProfileUseCase
import com.weltatia.sp_reservations.use_cases.get_versions.IGetVersionsUseCase
import com.weltatia.sp_reservations.use_cases.login_flow_failure.ILoginFlowFailureUseCase
import com.weltatia.sp_reservations.use_cases.logout.ILogoutUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

/**
 * As a data class, its equals, hashCode, toString, copy and componentN functions are built from
 * these properties in this parameter order. getCachedUserIdUseCase and getUserIdUseCase share the
 * type IGetCachedUserIdUseCase, so passing arguments by position lets the compiler accept them
 * swapped. Naming the arguments keeps each value in its own property.
 */
data class MainUseCases(

    val getRiderUseCase: IGetRiderUseCase,

    val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase,

    val getPacketUseCase: IGetPacketUseCase,

    val getFleetUseCase: IGetFleetUseCase,

    val getCachedRiderUseCase: IGetCachedRiderUseCase,

    val getUserProfileUseCase: IGetUserProfileUseCase,

    val getCachedUserIdUseCase: IGetCachedUserIdUseCase,

    val getVersionsUseCase: IGetVersionsUseCase,

    val logoutUseCase: ILogoutUseCase,

    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,

    val getUserIdUseCase: IGetCachedUserIdUseCase,

    val loginFlowFailureUseCase: ILoginFlowFailureUseCase,

    val checkForUpdatesUseCase: ICheckForUpdatesUseCase,

    val getRatePlanDetailsUseCase: IGetRatePlanDetailsUseCase
)
