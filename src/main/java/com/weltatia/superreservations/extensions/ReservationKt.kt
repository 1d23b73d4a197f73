/*
 * Derives display and status values from a Reservation, such as ids parsed from resource paths,
 * creation time, status checks, battery range and icon, and payment and confirmation states.
 * Status checks compare against exact lowercase strings. Battery range goes through the Locale
 * helpers, so the default locale decides both miles or kilometres and the unit label.
 */
package com.weltatia.superreservations.extensions

import android.content.Context
import androidx.annotation.DrawableRes
import com.weltatia.superreservations.R
import com.weltatia.superreservations.log.logError
import com.weltatia.superreservations.response.EndConfirmationTrip
import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.utils.Const
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

fun Reservation.scooterId(): String? = vehicle?.let {
    // Keeps the text after the last slash. With no slash, lastIndexOf gives -1, so the whole
    // string is returned.
    it.substring(it.lastIndexOf("/") + 1)
}

fun Reservation.createdTime(): Long? =
    try {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        // The pattern has no zone, so timestamps are read as UTC; unparseable input gives null.
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        sdf.parse(created ?: "")?.time
    } catch (ex: ParseException) {
        null
    }

fun Reservation.isOngoing(): Boolean =
    reservationStatus == "ongoing"

fun Reservation.isPending(): Boolean =
    reservationStatus == "pending"

fun Reservation.isOngoingOrPending(): Boolean =
    isOngoing() || isPending()

fun Reservation.isCompleted(): Boolean =
    reservationStatus == "completed"

fun Reservation.getRodeOnSidewalkStatus(): Const.RodeOnSidewalkStatus =
    this.rodeOnSidewalk?.let { status ->
        try {
            // Matches the enum constant by its uppercased name. Unknown values are logged and
            // mapped to NOT_SUPPORTED, and a null field also maps to NOT_SUPPORTED.
            Const.RodeOnSidewalkStatus.valueOf(status.uppercase())
        } catch (ex: IllegalArgumentException) {
            logError(this, ex.message)
            Const.RodeOnSidewalkStatus.NOT_SUPPORTED
        }
    } ?: run {
        Const.RodeOnSidewalkStatus.NOT_SUPPORTED
    }



fun Reservation.getBatteryDistance(): String? =
    distanceRemainingInKm?.toFloat()?.let {
        Locale.getDefault()
            .getBatteryDistanceByMetricUnit(it).toString().substringBefore(".") + when(batteryCharge > 90) {
                true -> "+"
                else -> ""
        }
    }
fun Reservation.getBatteryDistanceWithUnit(context: Context): String =
    getBatteryDistance()?.let { "$it ${Locale.getDefault().getMetricUnit(context)}" }.orEmpty()

@DrawableRes
fun Reservation.getBatteryChargeImageId() = when {
    // Checked from the highest band down, so 95 maps to the 90 icon and anything below 20 maps to
    // the 10 icon.
    batteryCharge == 100 -> R.drawable.ic_battery_100
    batteryCharge >= 90 -> R.drawable.ic_battery_90
    batteryCharge >= 80 -> R.drawable.ic_battery_80
    batteryCharge >= 70 -> R.drawable.ic_battery_70
    batteryCharge >= 60 -> R.drawable.ic_battery_60
    batteryCharge >= 50 -> R.drawable.ic_battery_50
    batteryCharge >= 40 -> R.drawable.ic_battery_40
    batteryCharge >= 30 -> R.drawable.ic_battery_30
    batteryCharge >= 20 -> R.drawable.ic_battery_20
    else -> R.drawable.ic_battery_10
}

fun Reservation.requires3DSPayment() =
    paymentError?.requires3DSPayment() == true

// No end confirmation when it only repeats the first start confirmation
fun Reservation.getEndConfirmationKey(): EndConfirmationTrip? =
    endConfirmationKey.takeUnless {
        // Compares only the first start confirmation's title and message. An empty start list
        // keeps the end key.
        startConfirmationKey.orEmpty().firstOrNull()?.let {
            it.title == endConfirmationKey?.title &&
                    it.message == endConfirmationKey?.message
        } ?: false
    }

fun Reservation.hasFailedStartCommand():  Boolean =
    startCommandStatus?.equals("FAIL", true) == true

fun Reservation.parsedShortCode() =
    shortcode.substringAfter("short-codes/")

fun Reservation.parsedVehicleId(): String =
    vehicle?.substringAfterLast("vehicles/") ?: ""

fun Reservation.hasReserveFundsError(): Boolean {
    // A 3DS requirement does not count as a funds error. Otherwise, a payment error counts only
    // once the reservation is canceled, and without one reserveFundsStatus decides.
    if (paymentError?.requires3DSPayment() == true) {
        return false
    }
    return if (paymentError != null) {
        reservationStatus == "canceled"
    } else {
        reserveFundsStatus == "failed"
    }
}

/**
 * Null when fleets is null; otherwise true if any fleet id is in avoidFinesEducationFleetsIds.
 */
fun Reservation.isInAvoidFinesEducationFleet() = fleets?.any { fleet ->
    avoidFinesEducationFleetsIds.any { it == fleet }
}
