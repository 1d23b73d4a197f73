package com.weltatia.sp_reservations.models

/**
 * One row of the side menu. value is what the row shows at its end: a String as text, an Int as a
 * drawable resource, or a Passes badge. Rows are equal when title and enabled state match, so a
 * row is found again whatever value it shows.
 */
class MenuItem(val titleId: Int, val enabled: Boolean, var value: Any? = null) {

    override fun equals(other: Any?) =
        other is MenuItem && other.titleId == titleId && other.enabled == enabled

    override fun hashCode() = 31 * titleId + enabled.hashCode()
}
