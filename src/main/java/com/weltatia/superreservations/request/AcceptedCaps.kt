/*
 * Gson body holding the accepted caps list, empty when constructed without arguments.
 */
package com.weltatia.superreservations.request

import com.google.gson.annotations.SerializedName

data class AcceptedCaps(
    @SerializedName("accepted_caps")
    val acceptedCaps: List<String> = emptyList()
)
