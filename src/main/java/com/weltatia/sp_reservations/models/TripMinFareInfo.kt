/*
 * Minimum-fare terms: time limit, minimum fare value, per-unit time fee and optional currency.
 */
package com.weltatia.sp_reservations.models

data class TripMinFareInfo(
    val timeLimit: Int,
    val minFareValue: Int,
    val timeUnitFee: Int,
    val currency: String?
)
