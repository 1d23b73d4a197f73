package com.weltatia.sp_reservations.fragments.group_ride

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.LayoutCoordinates

private class ReservationItemPeekHeightCallback(
        private val index: Int,
        private val peekHeight: MutableIntState,
        private val firstItemTotalPadding: Float
) : (LayoutCoordinates) -> Unit {

    override fun invoke(it: LayoutCoordinates) {
        // Only the first item sets the peek height.
        if (index != 0) return

        // The padding truncates: 120px plus 16.7 gives 136.
        peekHeight.intValue = it.size.height + firstItemTotalPadding.toInt()
    }
}
