/*
 * Gson-mapped geofence record parsed from JSON, carrying its polygon and optional riding-zone
 * rules. Equality and hashing use only id, so copies that differ in points or rules still count as
 * equal in sets and maps. The points and multiPolygonPoints vars default to null and can be filled
 * after parsing.
 */
package com.weltatia.superreservations.response

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

data class Geofence(
        @SerializedName("created") val created: String,
        @SerializedName("fleet") val fleet: String,
        @SerializedName("id") val id: String,
        @SerializedName("is_operational_zone") val isOperationalZone: Boolean,
        @SerializedName("modified") val modified: String,
        @SerializedName("name") val name: String,
        @SerializedName("polygon") val polygon: Polygon,
        @SerializedName("rules") val rules: List<RidingZoneRule>?,
        @SerializedName("url") val url: String,
        var points: List<LatLng>? = null,
        var multiPolygonPoints: List<List<LatLng>>? = null
) {
    // Geofences are identified by id only
    override fun equals(other: Any?) = (other as? Geofence)?.id == id

    /**
     * Hashes only id, matching equals, so geofences with the same id share a hash bucket.
     */
    override fun hashCode(): Int = id.hashCode()
}
