/*
 * Closed set of outcomes produced by reservation validation: a Success wrapping the reservation, a
 * Failed with message and category, or a specific requirement or refusal signalled by the server.
 */
package com.weltatia.sp_reservations.use_cases.create_trip_validation

import android.os.Parcelable
import com.weltatia.superreservations.wrapper.ReservationWrapper

sealed class ReservationStatus {
    data class CapError(val cap: String?) : ReservationStatus()
    object AgeVerificationRequired : ReservationStatus()
    data class QuizRequired(val quiz: Pair<String, String>) : ReservationStatus()
    object SobrietyTestRequired : ReservationStatus()
    data class Failed(val message: String?, val reservationError: ReservationError) :
        ReservationStatus()

    data class Success<T : Parcelable>(val reservation: ReservationWrapper<T>) : ReservationStatus()
}
