package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

/**
 * Wrapper class for geometry point values
 */
data class GeoPoint(
    @SerializedName("type")
    var type: String? = "Point",
    @SerializedName("coordinates")
    val coordinates: DoubleArray?,
    @SerializedName("last_scan_type")
    var scanType: String? = null
) {

    // Compares the coordinates by content instead of by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GeoPoint

        if (type != other.type) return false
        // DoubleArray has no value equality, so a null check and contentEquals are needed to treat
        // two null arrays or two arrays with the same values as equal.
        if (coordinates != null) {
            if (other.coordinates == null) return false
            if (!coordinates.contentEquals(other.coordinates)) return false
        } else if (other.coordinates != null) return false
        if (scanType != other.scanType) return false

        return true
    }

    /**
     * This must stay in step with equals. contentHashCode gives equal coordinate arrays equal
     * hashes, so equal points match in sets and maps.
     */
    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (coordinates?.contentHashCode() ?: 0)
        result = 31 * result + (scanType?.hashCode() ?: 0)
        return result
    }

    /**
     * Coordinates follow GeoJSON order, longitude first, e.g. [-71.06, 42.36].
     */
    companion object {

        /**
         * Longitude is element 0 of the coordinates array
         */
        const val LONGITUDE_POSITION = 0

        /**
         * Latitude is element 1 of the coordinates array
         */
        const val LATITUDE_POSITION = 1
    }
}
