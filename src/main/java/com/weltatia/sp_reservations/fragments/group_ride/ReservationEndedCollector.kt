package com.weltatia.sp_reservations.fragments.group_ride

import kotlinx.coroutines.flow.FlowCollector

private class ReservationEndedCollector(
    private val fragment: GroupRideInProgressFragment,
) : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        // Every emitted message, null included, is passed on to the shared view model.
        fragment.sharedViewModel.onGroupRideReservationEndedMessage(value)
    }
}
