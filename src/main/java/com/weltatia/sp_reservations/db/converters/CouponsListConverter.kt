/*
 * Stores a Coupon list in one Room text column as Gson JSON.
 */
package com.weltatia.sp_reservations.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.weltatia.superreservations.response.Coupon
import java.lang.reflect.Type

class CouponsListConverter {

    @TypeConverter
    fun fromCoupons(coupons: List<Coupon?>?): String? {
        // let keeps a null list as SQL NULL.
        return coupons?.let { Gson().toJson(coupons) }
    }

    @TypeConverter
    fun toCoupons(string: String?): List<Coupon>? {
        return string?.let { Gson().fromJson(string, typeToken) }
    }

    companion object {
        /**
         * Gson needs this full generic Type to build Coupon elements rather than maps.
         */
        val typeToken: Type = object : TypeToken<List<Coupon>>() {}.type
    }
}
