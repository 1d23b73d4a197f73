/*
 * Holds five optional numeric values that all default to null.
 */
package com.weltatia.superreservations.response

data class Properties(
    val cog: Double? = null,
    val sog: Double? = null,
    val nsat: Int? = null,
    val posMode: Int? = null,
    val hdop: Double? = null
)
