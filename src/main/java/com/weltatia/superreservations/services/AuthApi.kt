/*
 * Declares Retrofit suspend calls for registration, phone verification and user profile endpoints.
 * Each one returns the raw Retrofit Response, so callers check the status code and error body
 * themselves. Relative paths resolve against the base URL of whichever Retrofit instance builds
 * this interface.
 */
package com.weltatia.superreservations.services

import com.weltatia.superreservations.request.GetSMSCodeRequest
import com.weltatia.superreservations.request.RefreshTokenRequest
import com.weltatia.superreservations.request.TokenRequest
import com.weltatia.superreservations.request.UpdatePushTokenRequest
import com.weltatia.superreservations.request.UpdateUserProfileRequest
import com.weltatia.superreservations.response.SMSCodeResponse
import com.weltatia.superreservations.response.TokenResponse
import com.weltatia.superreservations.response.UserProfileResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface AuthApi {

    /**
     * This is the only call here that takes the timestamp and Authorization values as explicit
     * header parameters.
     */
    @POST("register")
    suspend fun getSMSCode(
        @Header("X-Timestamp") time: Long,
        @Header("Authorization") token: String,
        @Body request: GetSMSCodeRequest,
    ): Response<SMSCodeResponse>

    /**
     * This call shares the verify_phone path with refreshToken, and only the body type tells the
     * two requests apart.
     */
    @POST("verify_phone")
    suspend fun verifyCode(
        @Body request: TokenRequest
    ): Response<TokenResponse>

    /**
     * The refresh grant on the same path; TokenApi.refreshToken sends it without the interceptors.
     */
    @POST("verify_phone")
    suspend fun refreshToken(
        @Body request: RefreshTokenRequest
    ): Response<TokenResponse>

    @PATCH("users/{user_id}")
    suspend fun updateUserProfile(
        @Path("user_id") userId: String,
        @Body request: UpdateUserProfileRequest
    ): Response<UserProfileResponse>


    /**
     * This overload sends a RequestBody built by the caller exactly as given, instead of
     * serialising an UpdateUserProfileRequest.
     */
    @PATCH("users/{user_id}")
    suspend fun updateUserProfile(
        @Path("user_id") userId: String,
        @Body body: RequestBody
    ): Response<UserProfileResponse>

    /**
     * Response<Unit> discards any reply body, so success can only be judged from the status code.
     */
    @POST("update_push_token")
    suspend fun updatePushToken(
        @Body request: UpdatePushTokenRequest
    ): Response<Unit>

    /**
     * The same users/{user_id} path as updateUserProfile, but a GET that only reads the profile.
     */
    @GET("users/{user_id}")
    suspend fun getUserProfile(
        @Path("user_id") userId: String
    ): Response<UserProfileResponse>

}
