/*
 * Turns a payment's reference type into a localized label and reports whether its error calls for
 * 3DS authentication.
 */
package com.weltatia.sp_reservations.extensions

import android.content.Context
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.enums.ReferenceType
import com.weltatia.superreservations.extensions.requires3DSPayment
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.response.PaymentsItem

fun PaymentsItem.paymentTypeString(context: Context): String {
    return try {
        // A null or unmapped referenceType gives an empty string; an unknown name makes valueOf
        // throw, which is logged and also gives an empty string.
        referenceType?.let { refType ->
            when (ReferenceType.valueOf(refType)) {
                ReferenceType.TRIP_PAYMENT -> R.string.charge
                ReferenceType.CARD_HOLD, ReferenceType.CARD_HOLD_REUSE -> R.string.pre_ride_hold
                ReferenceType.CARD_HOLD_REFUND -> R.string.refund
                else -> null
            }?.let { refTypeInt ->
                context.getString(refTypeInt)
            }
        }.orEmpty()
    } catch (e: Exception) {
        logDebug(message = e.message)
        ""
    }
}

/**
 * A null error means no 3DS is required.
 */
fun PaymentsItem.requires3DSPayment(): Boolean = error?.requires3DSPayment() ?: false
