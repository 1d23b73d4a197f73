/*
 * Stores an Amount in a Room column as Gson JSON text.
 */
package com.weltatia.sp_reservations.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.weltatia.superreservations.response.Amount

class AmountConverter {

    @TypeConverter
    fun toAmount(amount: Amount?): String {
        // A null Amount is written as the text null, not SQL NULL, and reads back as null.
        return Gson().toJson(amount)
    }

    @TypeConverter
    fun fromAmount(amount: String?): Amount? {
        return Gson().fromJson(amount, Amount::class.java)
    }
}
