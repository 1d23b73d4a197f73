/*
 * Declares two suspend ways to update a user profile: one takes a user id and a JSON string, the
 * other a typed request object.
 */
package com.weltatia.sp_reservations.use_cases.update_user_profile

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.UpdateUserProfileRequest
import com.weltatia.superreservations.response.UserProfileResponse

interface IUpdateUserProfileUseCase {
    suspend operator fun invoke(userId: String, jsonBody: String): Resource<UserProfileResponse>
    suspend operator fun invoke(request: UpdateUserProfileRequest): Resource<UserProfileResponse>
}
