/*
 * Body for ending a trip; stop defaults to null, but stopLocation has no default, so callers must
 * always supply it, even as null.
 */
package com.weltatia.superreservations.request

import com.google.gson.annotations.SerializedName
import com.weltatia.superreservations.response.GeoPoint

data class EndTripRequest(
        @SerializedName("stop") val stop: String? = null,
        @SerializedName("stop_location") val stopLocation: GeoPoint?
)
