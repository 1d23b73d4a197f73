/*
 * Stores an Invoice in a Room column as Gson JSON text.
 */
package com.weltatia.sp_reservations.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.weltatia.superreservations.response.Invoice

class InvoiceConverter {

    @TypeConverter
    fun toInvoice(invoice: String?): Invoice? {
        return Gson().fromJson(invoice, Invoice::class.java)
    }

    @TypeConverter
    fun fromInvoice(invoice: Invoice?): String? {
        // A null Invoice is written as the text null and reads back as null.
        return Gson().toJson(invoice)
    }

}
