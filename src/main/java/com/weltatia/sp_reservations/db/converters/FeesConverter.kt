/*
 * Stores a Fee list in one Room text column as Gson JSON; null passes through both ways as null.
 */
package com.weltatia.sp_reservations.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.weltatia.superreservations.response.Fee
import java.lang.reflect.Type

class FeesConverter {

    @TypeConverter
    fun toFees(fees: List<Fee?>?): String? {
        return fees?.let { Gson().toJson(fees) }
    }

    @TypeConverter
    fun fromFees(fees: String?): List<Fee>? {
        return fees?.let { Gson().fromJson(fees, typeToken) }
    }

    companion object {
        /**
         * Gson needs this full generic Type to build Fee elements rather than maps.
         */
        val typeToken: Type = object : TypeToken<List<Fee?>?>() {}.type
    }
}
