/*
 * Calls services outside the app's own API. Every method gets an absolute URL, either from its
 * annotation or through @Url at call time, so Retrofit's base URL plays no part. The Ixrerex calls
 * send fixed Accept, Content-Type and User-Agent headers along with an Authorization value
 * supplied by the caller.
 */
package com.weltatia.superreservations.services

import com.weltatia.superreservations.request.IxrerexAccountRequest
import com.weltatia.superreservations.response.IxrerexAccountResponse
import com.weltatia.superreservations.response.VersionsResponse
import com.weltatia.superreservations.response.ixrerex.IxrerexAccessTokenResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ExternalApi {

    /**
     * This returns the parsed body rather than a Response, so a non-2xx reply surfaces as a thrown
     * HttpException.
     */
    @GET
    suspend fun getVersions(@Url url: String): VersionsResponse

    @Headers("Accept: application/json", "Content-Type: application/json", "User-Agent:Acme Mobility")
    @POST("https://account.amer-1.ixrerex.ai/api/v1/accounts")
    suspend fun initiateIxrerexAccount(
        @Header("Authorization") token: String,
        @Body request: IxrerexAccountRequest
    ): Response<IxrerexAccountResponse>

    /**
     * Sends the same request body as initiateIxrerexAccount, but as a PUT to the path of one
     * existing account id.
     */
    @Headers("Accept: application/json", "Content-Type: application/json", "User-Agent:Acme Mobility")
    @PUT("https://account.amer-1.ixrerex.ai/api/v1/accounts/{accountId}")
    suspend fun updateIxrerexAccount(
        @Header("Authorization") token: String,
        @Path("accountId") accountId: String,
        @Body request: IxrerexAccountRequest
    ): Response<IxrerexAccountResponse>

    @Headers(
        "Accept: application/json",
        "Content-Type: application/x-www-form-urlencoded",
        "User-Agent:Acme Mobility"
    )
    @POST("https://auth.amer-1.ixrerex.ai/oauth2/token")
    suspend fun requestIxrerexAccessToken(
        @Header("Authorization") token: String,
        @QueryMap request: Map<String, String>
    ): Response<IxrerexAccessTokenResponse>

    @POST
    @Multipart
    suspend fun uploadParkingPhoto(
        @Url fullUrl: String,
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part filePart: MultipartBody.Part
    ): Response<String>
}
