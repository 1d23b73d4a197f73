/*
 * Contract for fetching the current user's profile wrapped in a Resource, called like a function.
 */
package com.weltatia.sp_reservations.use_cases.get_user_profile

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.UserProfileResponse

interface IGetUserProfileUseCase {
    suspend operator fun invoke(): Resource<UserProfileResponse>
}
