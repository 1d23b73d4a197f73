/*
 * Gson fills both nullable fields from the "url" and "fields" JSON keys.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

data class ParkingPhotoUrlResponse(
    @SerializedName("url") val url:String?,
    @SerializedName("fields") val fields:HashMap<String,String>?
)
