/*
 * Records the reservation's id on the view model and runs its sidewalk ride check, then posts the
 * reservation as an in-progress ride event unless the current end-trip event already refers to the
 * same ride or the reservation is neither ongoing nor pending. Group reservations become group
 * rides, and single ones become either pending-funds or ongoing wrappers.
 */
package com.weltatia.sp_reservations.activities.main

import com.weltatia.sp_reservations.models.ActiveReservationWrapper
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.wrapper.GroupReservationWrapper
import com.weltatia.superreservations.wrapper.ReservationWrapper
import com.weltatia.superreservations.wrapper.SingleReservationWrapper

class CheckReservationAction(
    private val reservationWrapper: ReservationWrapper<*>?,
    private val model: MainViewModel
) {
    suspend operator fun invoke() {
        // A null reservation leaves the model untouched.
        reservationWrapper ?: return

        val activeId = reservationWrapper.getId()
        model.latestReservationId = activeId

        model.checkSidewalkRide(reservationWrapper)

        val currentEndTrip = model._endTripLiveData.value
        val endTripData = currentEndTrip?.value
        val endTripId = endTripData?.reservationWrapper?.getId()
        // Matches only when both ids exist and are equal, so a missing end-trip event or id never
        // blocks posting; for example, end-trip id 42 and reservation id 42 return early.
        val isSameRide = endTripId != null && endTripId == reservationWrapper.getId()

        when {
            isSameRide -> return
            !reservationWrapper.isOngoingOrPending() -> return
            else -> {
                val activeWrapper: ActiveReservationWrapper? = when (reservationWrapper) {
                    is GroupReservationWrapper -> ActiveReservationWrapper.GroupRide(reservationWrapper)
                    is SingleReservationWrapper -> {
                        // Only a pending reservation whose status string is exactly "pending" gets
                        // the pending-funds wrapper; any other pending state falls through to the
                        // ongoing wrapper.
                        if (reservationWrapper.isPending()
                            && reservationWrapper.getReservationStatus() == "pending") {
                            ActiveReservationWrapper.PendingFundsReservationWrapper(reservationWrapper)
                        } else {
                            ActiveReservationWrapper.OngoingReservationWrapper(reservationWrapper)
                        }
                    }
                    else -> null
                }
                // Reservation types other than group or single produce null here and post nothing.
                activeWrapper?.let { model._latestRideInProgressLD.postValue(SingleEvent(it)) }
            }
        }
    }
}
