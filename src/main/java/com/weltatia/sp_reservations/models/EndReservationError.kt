/*
 * Holds the stop_location array that Gson maps from JSON, with equality based on array contents.
 */
package com.weltatia.sp_reservations.models

import com.google.gson.annotations.SerializedName

data class EndReservationError(
    @SerializedName("stop_location") val stopLocation: Array<String>
) {
    /**
     * Generated data-class equality would compare array references, so contents are compared
     * element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EndReservationError

        if (!stopLocation.contentEquals(other.stopLocation)) return false

        return true
    }

    override fun hashCode(): Int {
        return stopLocation.contentHashCode()
    }
}
