/*
 * Request body whose only field, externalUserId, Gson writes under "external_user_id" and which
 * defaults to null.
 */
package com.weltatia.superreservations.request

import com.google.gson.annotations.SerializedName

data class CreateRiderRequest(
        @SerializedName("external_user_id") val externalUserId: String? = null
)
