/*
 * Maps snake_case JSON keys onto camelCase properties through Gson's SerializedName.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

data class TokenResponse(

	@SerializedName("user_id")
	val userId: String,

	@SerializedName("access_token")
	val accessToken: String,

	@SerializedName("refresh_token")
	val refreshToken: String,

	@SerializedName("scope")
	val scope: String? = null,

	@SerializedName("token_type")
	val tokenType: String,

	@SerializedName("expires_in")
	val expiresIn: Int? = null
)
