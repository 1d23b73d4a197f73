/*
 * Holds the one optional token field that Gson reads from a JSON reply.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

class SetupIntentResponse (
    @SerializedName("token")
    val token: String? = null
)
