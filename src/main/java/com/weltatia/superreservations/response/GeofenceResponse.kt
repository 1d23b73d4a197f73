/*
 * Holds one geofence record read from JSON through Gson's SerializedName keys, with its polygon,
 * riding rules and operational-zone flag.
 */
package com.weltatia.superreservations.response

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

/**
 * points and multiPolygonPoints are mutable, carry no SerializedName and start null, so they can
 * be filled in after parsing.
 */
data class GeofenceResponse(
    @SerializedName("created") val created: String,
    @SerializedName("fleet") val fleet: String,
    @SerializedName("id") val id: String,
    @SerializedName("is_operational_zone") val isOperationalZone: Boolean,
    @SerializedName("modified") val modified: String,
    @SerializedName("name") val name: String,
    @SerializedName("polygon") val polygon: Polygon,
    @SerializedName("rules") val rules: List<RidingZoneRule>,
    @SerializedName("url") val url: String,
    var points: ArrayList<LatLng>? = null,
    var multiPolygonPoints: ArrayList<ArrayList<LatLng>>? = null
)
