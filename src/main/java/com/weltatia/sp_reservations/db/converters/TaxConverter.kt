/*
 * Stores a Tax in a Room column as Gson JSON text.
 */
package com.weltatia.sp_reservations.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.weltatia.superreservations.response.Tax

class TaxConverter {

    @TypeConverter
    fun toTax(tax: String?): Tax? {
        return Gson().fromJson(tax, Tax::class.java)
    }

    @TypeConverter
    fun fromTax(tax: Tax?): String? {
        // A null Tax becomes the text null, not SQL NULL.
        return Gson().toJson(tax)
    }
}
