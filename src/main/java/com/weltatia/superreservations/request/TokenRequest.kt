/*
 * Body for a password-grant token request: client ID, username and password, with grantType
 * defaulting to "password" and sent as "grant_type".
 */
package com.weltatia.superreservations.request

import com.google.gson.annotations.SerializedName

data class TokenRequest(
        @SerializedName("client_id") var clientId: String,
        @SerializedName("username") var username: String,
        @SerializedName("password") var password: String,
        @SerializedName("grant_type") var grantType: String = "password"
)
