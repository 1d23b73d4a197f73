/*
 * Sends a profile update to the repository by one of two paths. One takes a user id from the
 * caller and a JSON body that arrives encoded a second time as a string. The other takes a typed
 * request and first reads the user id from the cached-id use case.
 */
package com.weltatia.sp_reservations.use_cases.update_user_profile

import com.google.gson.Gson
import com.weltatia.sp_reservations.repositories.user_profiles.IUserProfilesRepository
import com.weltatia.sp_reservations.use_cases.get_cached_user_id.IGetCachedUserIdUseCase
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.UpdateUserProfileRequest
import com.weltatia.superreservations.response.UserProfileResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class UpdateUserProfileUseCase(
    private val userProfilesRepository: IUserProfilesRepository,
    val getCachedUserIdUseCase: IGetCachedUserIdUseCase
) : IUpdateUserProfileUseCase {

    override suspend operator fun invoke(
        userId: String,
        jsonBody: String
    ): Resource<UserProfileResponse> {

        // The JSON comes serialized once more, as a string: decoding that string gives it back
        val requestBody = Gson().fromJson(jsonBody, String::class.java)
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        return userProfilesRepository.updateUserProfile(userId, requestBody)
    }

    override suspend operator fun invoke(request: UpdateUserProfileRequest): Resource<UserProfileResponse> {
        val idResult = getCachedUserIdUseCase()
        // An Error from the id lookup is passed on with only its message, so the repository is
        // never called.
        if (idResult is Resource.Error) return Resource.Error(idResult.message)
        // Any result that is not an Error is assumed to hold an id; null data here throws a
        // NullPointerException.
        val userId = idResult.data!!
        return userProfilesRepository.updateUserProfile(userId, request)
    }

}
