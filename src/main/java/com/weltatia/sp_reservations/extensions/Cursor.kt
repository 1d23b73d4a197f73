/*
 * Reads invoice data and trip type from the cursor's current row.
 */
package com.weltatia.sp_reservations.extensions

import android.database.Cursor
import com.weltatia.sp_reservations.db.converters.InvoiceConverter
import com.weltatia.superreservations.response.Invoice

fun Cursor.getInvoice() : Invoice?{
    // Throws if the invoice column is missing; a null value gives null.
    val invoiceJson = getString(getColumnIndexOrThrow("invoice"))
    return invoiceJson?.let { InvoiceConverter().toInvoice(it) }
}

fun Cursor.isGroupTripType(): Boolean {
    // Matches case-insensitively. Any exception, including a missing type column, gives false.
    return try {
        val invoiceJson = getString(getColumnIndexOrThrow("type"))
        invoiceJson?.equals("GROUP_TRIP", true) == true
    }catch (e :Exception){
        false
    }
}
