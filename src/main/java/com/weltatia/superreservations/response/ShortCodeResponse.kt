/*
 * Holds a short code payload in which every field is an optional string that defaults to null, and
 * derives a vehicle id from the vehicle reference.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

class ShortCodeResponse(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("created")
    val created: String? = null,

    @SerializedName("modified")
    val modified: String? = null,

    @SerializedName("country")
    val country: String? = null,

    @SerializedName("shortcode")
    val shortCode: String? = null,

    @SerializedName("uricode")
    val uriCode: String? = null,

    @SerializedName("vehicle")
    val vehicle: String? = null,

    @SerializedName("url")
    val url: String? = null
) {
    // Part of the vehicle reference after its last "/"
    val vehicleId: String?
        get() {
            // A slash at index zero, as in "/abc", gives null, and a null vehicle falls through to
            // the else branch and also gives null.
            return if (vehicle?.lastIndexOf("/") == 0) {
                null
            } else {
                // Without any slash, lastIndexOf gives -1, so the whole string is kept.
                vehicle?.substring((vehicle?.lastIndexOf("/") ?: 0) + 1)
            }
        }
}
