/*
 * Gson model of app version data for android and ios, plus terms-and-conditions and privacy policy
 * versions.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

data class VersionsResponse(
    val version: String,
    val android: VersionDetail,
    val ios: VersionDetail,

    @SerializedName("t_and_c_version")
    val termsAndConditionsVersion: String,

    @SerializedName("privacy_version")
    val privacyPolicyVersion: String
)
