/*
 * Gson model holding the recommended and minimum app version strings for one platform.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

data class VersionDetail(
    @SerializedName("recommended_version")
    val recommendedVersion: String,

    @SerializedName("minimum_version")
    val minimumVersion: String
)
