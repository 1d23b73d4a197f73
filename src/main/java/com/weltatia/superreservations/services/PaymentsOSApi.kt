/*
 * Creates a PaymentsOS token from card data. The fixed api-version header pins the request format,
 * while the public key and environment are passed in on each call.
 */
package com.weltatia.superreservations.services

import com.weltatia.superreservations.request.payment_os.CreateTokenRequest
import com.weltatia.superreservations.response.payment_os.CreateTokenResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface PaymentsOSApi {

    /**
     * This is an absolute URL, so Retrofit's base URL is ignored here.
     */
    @Headers("Accept: application/json", "api-version: 1.3.0")
    @POST("https://api.paymentsos.com/tokens")
    suspend fun createToken(
        @Header("public-key") publicKey: String,
        @Header("x-payments-os-env") env: String,
        @Body request: CreateTokenRequest
    ): Response<CreateTokenResponse>
}
