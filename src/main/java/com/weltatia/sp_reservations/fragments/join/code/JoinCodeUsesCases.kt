/*
 * Bundles eleven use-case interfaces covering riders, packets, fleets, profiles, code
 * verification, rate plans and analytics into one immutable holder, so a consumer takes a single
 * argument instead of eleven; it runs no logic and keeps no state beyond those references.
 */
package com.weltatia.sp_reservations.fragments.join.code

import com.weltatia.sp_reservations.use_cases.get_cached_user_id.IGetCachedUserIdUseCase
import com.weltatia.sp_reservations.use_cases.get_fleet.IGetFleetUseCase
import com.weltatia.sp_reservations.use_cases.get_packet.IGetPacketUseCase
import com.weltatia.sp_reservations.use_cases.get_rate_plan_details.IGetRatePlanDetailsUseCase
import com.weltatia.sp_reservations.use_cases.get_rider.IGetRiderUseCase
import com.weltatia.sp_reservations.use_cases.get_sms_code.IGetSmsCodeUseCase
import com.weltatia.sp_reservations.use_cases.get_user_profile.IGetUserProfileUseCase
import com.weltatia.sp_reservations.use_cases.login_flow_failure.ILoginFlowFailureUseCase
import com.weltatia.sp_reservations.use_cases.update_signup_fleet.IUpdateSignUpFleetUseCase
import com.weltatia.sp_reservations.use_cases.verify_code.IVerifyCodeUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

/**
 * As a data class, equals and hashCode compare all eleven references, and copy(verifyCodeUseCase =
 * x) returns a holder that differs only in that dependency while sharing the other ten instances.
 */
data class JoinCodeUsesCases(
    val getRiderUseCase: IGetRiderUseCase,
    val getPacketUseCase: IGetPacketUseCase,
    val getFleetUseCase: IGetFleetUseCase,
    val updateSignUpFleetUseCase: IUpdateSignUpFleetUseCase,
    val getUserProfileUseCase: IGetUserProfileUseCase,
    val verifyCodeUseCase: IVerifyCodeUseCase,
    val getSmsCodeUseCase: IGetSmsCodeUseCase,
    val loginFlowFailureUseCase: ILoginFlowFailureUseCase,
    val ratePlanDetailsUseCase: IGetRatePlanDetailsUseCase,
    val getCachedUserIdUseCase: IGetCachedUserIdUseCase,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
)
