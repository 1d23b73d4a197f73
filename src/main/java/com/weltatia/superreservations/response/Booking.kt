/*
 * Holds one reservation as read from JSON through Gson and passed between Android components as a
 * Parcelable. getRemainingTimeMillis asks getEndsAtTime for the end instant, which is startedAt
 * read as GMT plus bookingTimeout seconds, and subtracts the device clock from it.
 */
package com.weltatia.superreservations.response

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.weltatia.superreservations.log.logError
import kotlinx.parcelize.Parcelize
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

const val DATE_FORMAT_BOOKING = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'"

@Parcelize
data class Booking(
        @Expose
        @SerializedName("id")
        val id: String,
        @Expose
        @SerializedName("rider")
        val rider: String,
        @Expose
        @SerializedName("fleet")
        val fleet: String,
        @Expose
        @SerializedName("vehicle")
        val vehicle: String,
        @Expose
        @SerializedName("started_at")
        val startedAt: String,
        @Expose
        @SerializedName("ended_at")
        val endedAt: String?,
        @Expose
        @SerializedName("booking_timeout")
        val bookingTimeout: Long,
        @Expose
        @SerializedName("booking_status")
        val bookingStatus: BookingStatus?,
        @Expose
        @SerializedName("time_left")
        val timeLeft: Long
) : Parcelable {

    enum class BookingStatus {
        @SerializedName("active")
        ACTIVE,
        @SerializedName("user_canceled")
        USER_CANCELED,
        @SerializedName("vehicle_canceled")
        VEHICLE_CANCELED,
        @SerializedName("timed_out")
        TIMED_OUT,
        @SerializedName("converted")
        CONVERTED
    }

    /**
     * Null when bookingStatus is null; otherwise true only for ACTIVE.
     */
    val isActive get() = bookingStatus?.let { it == BookingStatus.ACTIVE }

    private fun getEndsAtTime(): Long {
        val format = SimpleDateFormat(DATE_FORMAT_BOOKING, Locale.getDefault())
        format.timeZone = TimeZone.getTimeZone("GMT")
        val date = try {
            // SimpleDateFormat reads the S digits as one millisecond count, so the fraction is cut
            // to three digits first; a fraction of .123456 left whole would add 123456 ms.
            format.parse(startedAt.replace(Regex("(\\.\\d{3})\\d+"), "\$1"))
        } catch (e: ParseException) {
            logError(this@Booking, e.message)
            null
        }

        // A start parsed to S epoch millis with bookingTimeout 900 gives S + 900000; a parse
        // failure is logged and yields 0.
        return if (date != null) {
            val timeOutInMills = TimeUnit.SECONDS.toMillis(bookingTimeout)

            date.time + timeOutInMills
        } else 0
    }

    /**
     * Goes negative once the end has passed, and is hugely negative when startedAt could not be
     * parsed.
     */
    fun getRemainingTimeMillis(): Long {
        val endTime = getEndsAtTime()

        return endTime - System.currentTimeMillis()
    }
}
