/*
 * Groups the three use cases that age verification needs into one injectable value, so a consumer
 * can receive them as a single dependency.
 */
package com.weltatia.sp_reservations.activities.age_verification

import com.weltatia.sp_reservations.use_cases.get_cached_user_id.IGetCachedUserIdUseCase
import com.weltatia.sp_reservations.use_cases.update_user_profile.IUpdateUserProfileUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

data class AgeVerificationUseCases(
    val updateUserProfileUseCase: IUpdateUserProfileUseCase,
    val getCachedUserIdUseCase: IGetCachedUserIdUseCase,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
)
