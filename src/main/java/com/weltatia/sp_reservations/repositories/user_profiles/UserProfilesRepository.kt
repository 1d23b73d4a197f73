package com.weltatia.sp_reservations.repositories.user_profiles

import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.UpdateUserProfileRequest
import com.weltatia.superreservations.response.UserProfileResponse
import com.weltatia.superreservations.services.AuthApi
import okhttp3.RequestBody

class UserProfilesRepository(
        val authApi: AuthApi,
        val prefsHelper: PreferencesHelper
) : BaseRepository<UserProfileResponse>(), IUserProfilesRepository {
    /**
     * Any Exception from authApi or getResourceResult is turned into getResourceFailure, so
     * callers get a Resource instead of a throw.
     */
    override suspend fun getUserProfile(userId: String): Resource<UserProfileResponse> {
        return try {
            val data = authApi.getUserProfile(userId)
            getResourceResult(data)
        } catch (exception: Exception) {
            getResourceFailure(exception)
        }
    }

    override suspend fun updateUserProfile(
            userId: String,
            updateProfileRequest: UpdateUserProfileRequest
    ): Resource<UserProfileResponse> {
        return try {
            val data = authApi.updateUserProfile(userId, updateProfileRequest)
            getResourceResult(data)
        } catch (exception: Exception) {
            getResourceFailure(exception)
        }
    }

    override suspend fun updateUserProfile(userId: String, bodyString: RequestBody): Resource<UserProfileResponse> {
        return try {
            val data = authApi.updateUserProfile(userId, bodyString)
            getResourceResult(data)
        } catch (exception: Exception) {
            getResourceFailure(exception)
        }
    }

    /**
     * A null profile changes nothing; otherwise the email is written each time, even when no
     * ixrerexAccountId is present.
     */
    override fun updateUserInfo(userProfile: UserProfileResponse?, userId: String) {
        userProfile?.let {
            // ixrerexAccountId is saved only when present, so a profile without one keeps whatever
            // id was stored earlier for this userId.
            it.ixrerexAccountId?.let { ixrerexAccountID ->
                prefsHelper.putIxrerexAccountID(ixrerexAccountID, userId)
            }
            // Fall back to the unverified address when no verified e-mail is set
            prefsHelper.userEmail = if (it.email.isNullOrEmpty()) it.unverifiedEmail else it.email
        }
    }

}
