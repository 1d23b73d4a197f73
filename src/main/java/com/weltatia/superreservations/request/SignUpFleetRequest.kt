/*
 * Sends a required fleet sign-up value under the JSON key "signup_fleet".
 */
package com.weltatia.superreservations.request

import com.google.gson.annotations.SerializedName

data class SignUpFleetRequest(
        @SerializedName("signup_fleet") val signUpFleet: String
)
