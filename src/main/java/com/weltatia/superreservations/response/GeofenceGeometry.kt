/*
 * Geometry with a type string and untyped coordinates, which Gson parses into nested lists.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

data class GeofenceGeometry(
    @SerializedName("coordinates")
    var coordinates: List<Any>,
    @SerializedName("type")
    val type: String
)
