/*
 * Wraps the results list of GeofenceRuleMapResult entries with the next, previous and count values
 * from the JSON, each null when absent.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

data class GeofenceRuleMapResponse(
    @SerializedName("next")
    val next: String? = null,
    @SerializedName("previous")
    val previous: String? = null,
    @SerializedName("count")
    val count: Int? = null,
    @SerializedName("results")
    val results: List<GeofenceRuleMapResult>? = null
)
