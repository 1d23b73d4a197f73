/*
 * Gson body carrying a coupon code under code, with a nullable fleet id.
 */
package com.weltatia.superreservations.request

import com.google.gson.annotations.SerializedName

data class AddCouponRequest(
    @SerializedName("code")
    val couponCode: String,
    @SerializedName("fleet_id")
    val fleetId: String?
)
