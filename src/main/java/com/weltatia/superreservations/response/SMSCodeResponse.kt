/*
 * Holds the optional detail text returned by an SMS code request.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

class SMSCodeResponse(
    @SerializedName("detail")
    val detail: String?
)
