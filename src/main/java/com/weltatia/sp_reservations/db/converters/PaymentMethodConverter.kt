/*
 * Stores a PaymentMethod in a Room column as Gson JSON text.
 */
package com.weltatia.sp_reservations.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.weltatia.superreservations.response.PaymentMethod

class PaymentMethodConverter {

    @TypeConverter
    fun toPaymentMethod(paymentMethod: PaymentMethod?): String {
        // The return type is non-null: a null PaymentMethod becomes the text null, which reads
        // back as null.
        return Gson().toJson(paymentMethod)
    }

    @TypeConverter
    fun fromPaymentMethod(paymentMethod: String?): PaymentMethod? {
        return Gson().fromJson(paymentMethod, PaymentMethod::class.java)
    }

}
