package com.weltatia.sp_reservations.fragments.group_ride

import com.weltatia.superreservations.response.Reservation

private class IndexedItemKey(
    private val key: (Int, Reservation) -> Any,
    private val items: List<Reservation>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        // Throws if the index is outside items; each key is built from the index and the
        // reservation at it.
        return key(index, items[index])
    }
}
