/*
 * Gson-mapped entry linking a geofence to a rule, identified by id and ruleShortId.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin generates a no-argument constructor and absent JSON
 * keys stay null.
 */
data class GeofenceRule(
    @SerializedName("geofence")
    val geofence: String? = null,
    @SerializedName("created")
    val created: String? = null,
    @SerializedName("rule_short_id")
    val ruleShortId: Int? = null,
    @SerializedName("modified")
    val modified: String? = null,
    @SerializedName("rule")
    val rule: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("geofence_rule_map")
    val geofenceRuleMap: String? = null
)
