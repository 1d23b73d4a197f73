/*
 * Gson maps the vehicles list and the rate_plans map, keyed by string, into nullable fields.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

class LocalVehiclesResponse(
        @SerializedName("vehicles")
        var vehicles: List<Vehicle>? = null,

        @SerializedName("rate_plans")
        val ratePlans: Map<String, RatePlan>? = null
)
