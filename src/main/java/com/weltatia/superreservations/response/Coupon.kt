/*
 * One coupon as received in JSON, parcelable between Android components, with every field nullable
 * and mutable. Its type is a raw string: CouponsType lists known values, but nothing here converts
 * between them.
 */
package com.weltatia.superreservations.response

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Coupon(
		@Expose
		@SerializedName("active")
		var isActive: Boolean?,
		@Expose
		@SerializedName("code")
		var code: String?,
		@Expose
		@SerializedName("description")
		var description: String?,
		@Expose
        @SerializedName("expired_by")
        var expiredBy: String?,
		@Expose
		@SerializedName("type")
		var type: String?,
		@Expose
		@SerializedName("percent_off")
		var percentOff: Int?
) : Parcelable
