/*
 * Holds one watchlist screening value, the only capability this type models.
 */
package com.weltatia.superreservations.request

data class Capabilities(
    val watchlistScreening: WatchlistScreening
)
