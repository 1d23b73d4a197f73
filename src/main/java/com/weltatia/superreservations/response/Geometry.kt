/*
 * Holds a geometry's type and nested coordinate lists, serialises both into a JSON object string,
 * and treats two instances as equal when their types match and their coordinates match after every
 * number passes through keepUpToDecimalDigits(5).
 */
package com.weltatia.superreservations.response

import com.weltatia.superreservations.extensions.keepUpToDecimalDigits
import org.json.JSONArray
import org.json.JSONObject

data class Geometry(
    val coordinates: List<List<List<Double>>>? = null,
    val type: String? = null
) {

    override fun toString(): String {
        return JSONObject().also {
            it.put("type", type)
            it.put("coordinates", JSONArray(coordinates))
        }.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Geometry) {
            return false
        }
        if (other.type != type) {
            return false
        }

        // Both sides are normalised the same way before comparing, and a null coordinates list
        // stays null, so it equals only another null list.
        val roundedCoordinates = other.coordinates.roundToFiveDigits()

        val thisRoundedCoordinates = coordinates.roundToFiveDigits()

        return roundedCoordinates == thisRoundedCoordinates
    }

    private fun List<List<List<Double>>>?.roundToFiveDigits() = this?.map { coord ->
        coord.map { point ->
            point.map { it.keepUpToDecimalDigits(5) }
        }
    }

    /**
     * Hashes the same normalised coordinates that equals compares, so instances that are equal
     * also share a hash code.
     */
    override fun hashCode(): Int {
        var result = coordinates.roundToFiveDigits()?.hashCode() ?: 0
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }
}
