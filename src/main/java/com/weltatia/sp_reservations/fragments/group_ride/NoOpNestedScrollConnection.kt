package com.weltatia.sp_reservations.fragments.group_ride

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

private class NoOpNestedScrollConnection : NestedScrollConnection {

    /**
     * Returns Offset.Zero, so nothing is consumed before the child scrolls and the child gets the
     * whole delta.
     */
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        return Offset.Zero
    }
}
