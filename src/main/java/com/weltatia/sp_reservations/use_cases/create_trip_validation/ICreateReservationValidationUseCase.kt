/*
 * Contract for mapping a wrapped reservation result of any Parcelable payload type to a
 * ReservationStatus.
 */
package com.weltatia.sp_reservations.use_cases.create_trip_validation

import android.os.Parcelable
import com.weltatia.superreservations.wrapper.ReservationWrapper

interface ICreateReservationValidationUseCase {
    suspend operator fun <T : Parcelable> invoke(reservationWrapper: ReservationWrapper<T>): ReservationStatus
}
