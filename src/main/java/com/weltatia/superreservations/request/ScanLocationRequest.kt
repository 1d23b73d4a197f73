/*
 * Carries the last scan position as a GeoPoint under "last_scan_location"; the position may be
 * null.
 */
package com.weltatia.superreservations.request

import com.google.gson.annotations.SerializedName
import com.weltatia.superreservations.response.GeoPoint

data class ScanLocationRequest(
        @SerializedName("last_scan_location")
        var lastPosition: GeoPoint? = null
)
