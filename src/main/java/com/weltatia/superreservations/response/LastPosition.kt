/*
 * Holds a position's type and coordinate list, both defaulting to null.
 */
package com.weltatia.superreservations.response

data class LastPosition(
    val coordinates: List<Double>? = null,
    val type: String? = null
)
