/*
 * Pairs an id with its GeofenceRule list; either is null when omitted.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

data class GeofenceRuleMapResult(
    @SerializedName("rules")
    val rules: List<GeofenceRule>? = null,
    @SerializedName("id")
    val id: String? = null
)
