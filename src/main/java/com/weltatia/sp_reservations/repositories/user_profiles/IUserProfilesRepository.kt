/*
 * Declares how user profiles are fetched and updated. An update can arrive as an
 * UpdateUserProfileRequest or as a raw okhttp RequestBody. A non-suspending call stores profile
 * details locally.
 */
package com.weltatia.sp_reservations.repositories.user_profiles

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.UpdateUserProfileRequest
import com.weltatia.superreservations.response.UserProfileResponse
import okhttp3.RequestBody

interface IUserProfilesRepository {
    suspend fun getUserProfile(
            userId: String
    ): Resource<UserProfileResponse>

    suspend fun updateUserProfile(
            userId: String,
            updateProfileRequest: UpdateUserProfileRequest
    ): Resource<UserProfileResponse>

    suspend fun updateUserProfile(
            userId: String,
            bodyString: RequestBody
    ): Resource<UserProfileResponse>

    fun updateUserInfo(userProfile: UserProfileResponse?, userId: String)
}
