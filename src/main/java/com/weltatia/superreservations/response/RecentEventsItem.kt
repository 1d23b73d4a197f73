/*
 * Holds one recent event entry; every field is nullable and defaults to null when omitted.
 */
package com.weltatia.superreservations.response

data class RecentEventsItem(
    val module: String? = null,
    val id: Int? = null,
    val type: String? = null,
    val vehicleId: String? = null,
    val tzoffset: String? = null,
    val timestamp: String? = null,
    val location: Location? = null
)
