/*
 * Loads the signed-in user's profile. It resolves the cached user ID, then fetches the profile. On
 * success it saves the profile through the repository and passes the phone number and email to the
 * Braze helper. On failure it logs an analytics event with the local and backend error details.
 * Either way the repository's Resource is returned as is.
 */
package com.weltatia.sp_reservations.use_cases.get_user_profile

import com.weltatia.sp_reservations.repositories.user_profiles.IUserProfilesRepository
import com.weltatia.sp_reservations.use_cases.get_cached_user_id.IGetCachedUserIdUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.braze.IBrazeHelper
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.UserProfileResponse
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

internal class GetUserProfileUseCase(
    private val userProfilesRepository: IUserProfilesRepository,
    val getCachedUserIdUseCase: IGetCachedUserIdUseCase,
    val prefsHelper: PreferencesHelper,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
    private val brazeHelper: IBrazeHelper
) : IGetUserProfileUseCase {

    override suspend operator fun invoke(): Resource<UserProfileResponse> {
        // A cached-ID Error ends the call with a new Error holding only its message. Any other
        // result is unwrapped with !!, so it must hold a non-null ID.
        val userId = when (val cachedUserIdResponse = getCachedUserIdUseCase()) {
            is Resource.Error -> return Resource.Error(cachedUserIdResponse.message)
            else -> cachedUserIdResponse.data!!
        }

        val getUserProfileResource = userProfilesRepository.getUserProfile(userId)

        if (getUserProfileResource is Resource.Success) {
            // A Success whose data is null skips all side effects but is still returned.
            getUserProfileResource.data?.let { userProfileResponse ->
                userProfilesRepository.updateUserInfo(userProfileResponse, userId)

                // Each contact field is forwarded only when non-null, so a missing email does not
                // stop the phone number from being set.
                userProfileResponse.phoneNumber?.let { phoneNumber ->
                    brazeHelper.setPhoneNumber(phoneNumber)
                }

                userProfileResponse.email?.let { email ->
                    brazeHelper.setEmail(email)
                }
            }
        }

        // Other results match neither branch and are returned without storing or logging anything.
        if (getUserProfileResource is Resource.Error) {
            logAnalyticsEventUseCase.invoke(
                "get_consumer_auth_rider_error",
                getUserProfileResource.getLocalError(),
                getUserProfileResource.getBackendError()
            )
        }

        return getUserProfileResource
    }
}
