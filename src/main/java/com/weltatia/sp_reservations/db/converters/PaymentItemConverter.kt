/*
 * Stores a PaymentsItem list in one Room text column as Gson JSON.
 */
package com.weltatia.sp_reservations.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.weltatia.superreservations.response.PaymentsItem
import java.lang.reflect.Type

class PaymentItemConverter {

    @TypeConverter
    fun toPaymentsItems(paymentItems: List<PaymentsItem?>?): String? {
        // let keeps a null list as SQL NULL rather than the text null.
        return paymentItems?.let { Gson().toJson(paymentItems) }
    }

    @TypeConverter
    fun fromFees(paymentsItems: String?): List<PaymentsItem>? {
        return paymentsItems?.let { Gson().fromJson(paymentsItems, typeToken) }
    }

    companion object {
        /**
         * Gson needs this full generic Type to build PaymentsItem elements rather than maps.
         */
        val typeToken: Type = object : TypeToken<List<PaymentsItem?>?>() {}.type
    }
}
