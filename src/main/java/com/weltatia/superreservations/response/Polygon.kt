/*
 * Gson fills this immutable value from a JSON object's geometry, optional properties map and type.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

data class Polygon(
        @SerializedName("geometry")
        val geometry: GeofenceGeometry,

        @SerializedName("properties")
        val properties: Map<String, Any>?,

        @SerializedName("type")
        val type: String
)
