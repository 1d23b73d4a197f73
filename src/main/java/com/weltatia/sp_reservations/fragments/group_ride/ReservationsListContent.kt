package com.weltatia.sp_reservations.fragments.group_ride

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp

import com.weltatia.sp_reservations.compose.divider
import com.weltatia.superreservations.response.Reservation

private class ReservationsListContent(
    private val reservationsState: State<List<Reservation>>,
    private val fragment: GroupRideInProgressFragment,
    private val peekHeight: MutableIntState,
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {
        // This read fixes the item count; the divider check inside each item reads the state
        // again.
        val reservationList = reservationsState.value

        lazyColumn.itemsIndexed(reservationList) { index, reservation ->
            with(fragment) {
                // The call is made inside with(fragment) so that ReservationItem resolves against
                // the fragment.
                ReservationItem(
                    reservation = reservation,
                    index = index,
                    peekHeightDp = peekHeight,
                )
            }
            // No divider after the last reservation
            if (index < reservationsState.value.lastIndex) {
                Divider(
                    color = divider,
                    thickness = 1.dp,
                )
            }
        }
    }
}
