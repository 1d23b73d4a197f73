/*
 * Holds the phone number that Gson writes as "phone_number"; as a plain class rather than a data
 * class, it compares by identity.
 */
package com.weltatia.superreservations.request

import com.google.gson.annotations.SerializedName

class GetSMSCodeRequest(
        @SerializedName("phone_number") val phoneNumber: String? = null
)
