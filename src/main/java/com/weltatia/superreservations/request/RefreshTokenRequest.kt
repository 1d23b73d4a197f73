package com.weltatia.superreservations.request

import com.google.gson.annotations.SerializedName

/**
 * Refresh-token body; grantType defaults to "refresh_token" and is sent as "grant_type".
 */
data class RefreshTokenRequest(
        @SerializedName("client_id") var clientId: String,
        @SerializedName("refresh_token") var refreshToken: String,
        @SerializedName("grant_type") var grantType: String = "refresh_token"
)
