/*
 * Routes each shared main state to an activity handler for a single trip, map readiness, or the
 * end of a group ride; any other state is ignored.
 */
package com.weltatia.sp_reservations.activities.main

internal suspend fun MainActivity.collectSharedMainState() {
    // A stopped group trip and a failed group ride both call onGroupRideEnded, one with a receipt
    // and reservation, the other with an error message.
    mSharedViewModel.sharedMainState.collect { state ->
        when (state) {
            is SharedMainViewModel.SharedMainState.ShowSingleTrip -> onSingleTripStarted(
                state.reservation
            )
            is SharedMainViewModel.SharedMainState.MapReady -> onMapReady()
            is SharedMainViewModel.SharedMainState.StopGroupTrip -> onGroupRideEnded(
                state.receipt,
                state.groupReservation
            )
            is SharedMainViewModel.SharedMainState.GroupRideFailed -> onGroupRideEnded(state.errorMessage)
            else -> {}
        }
    }
}
