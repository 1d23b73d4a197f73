/*
 * Cancels a ride through the repository, then logs one analytics event describing the outcome
 * before returning the repository's Resource unchanged. Success and Error each choose their event
 * name by whether the cancellation came from a group ride, while Other logs nothing.
 */
package com.weltatia.sp_reservations.use_cases.cancel_ride

import com.weltatia.sp_reservations.repositories.any_object.IAnyObjectRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

class CancelReservationUseCase(
    private val anyRepository: IAnyObjectRepository,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
) : ICancelReservationUseCase {

    override suspend operator fun invoke(
        reservationID: String,
        fromGroupRide: Boolean
    ): Resource<Any?> {
        val result = anyRepository.cancelRide(reservationID)
        val reservationIdParam = Pair("reservation_id", reservationID)
        // Both events carry the reservation ID, but only the failure event passes the local and
        // backend errors. For example, a failed group-ride cancellation logs
        // group_trip_cancel_failure.
        when(result){
            is Resource.Success -> logAnalyticsEventUseCase(
                if (fromGroupRide) "group_trip_cancelled_successful" else "trip_cancelled_successful",
                null,
                null,
                reservationIdParam
            )
            is Resource.Error -> logAnalyticsEventUseCase(
                if (fromGroupRide) "group_trip_cancel_failure" else "trip_cancel_failure",
                result.getLocalError(),
                result.getBackendError(),
                reservationIdParam
            )
            is Resource.Other -> {}
        }
        return result
    }
}
