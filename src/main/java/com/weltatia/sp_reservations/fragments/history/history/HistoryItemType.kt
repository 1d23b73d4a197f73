package com.weltatia.sp_reservations.fragments.history.history

/**
 * Kinds of history entry passed along with payment loads.
 */
enum class HistoryItemType {
    TRIP,
    PASS,
    GROUP_TRIP,
}
