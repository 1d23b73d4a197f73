/*
 * Gson body for changing auto-renew, with a nullable enabled flag and a nullable option id.
 */
package com.weltatia.superreservations.request

import com.google.gson.annotations.SerializedName

class ChangeAutoRenewRequest(
    @SerializedName("auto_renew_enabled")
    val isAutoRenewEnabled: Boolean?,
    @SerializedName("auto_renew_option_id")
    val autoRenewOptionId: String?
)
