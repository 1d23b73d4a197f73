/*
 * Holds one non-null string, additionalProperties, which must be supplied at construction.
 */
package com.weltatia.superreservations.request

data class WatchlistScreening(
    val additionalProperties: String
)
