/*
 * Groups geometry, type and properties, each nullable and defaulting to null.
 */
package com.weltatia.superreservations.response

data class Location(
        val geometry: Geometry? = null,
        val type: String? = null,
        val properties: Properties? = null
)
