/*
 * Holds the key ReservationType uses in intent and bundle extras.
 */
@file:JvmName("ReservationTypeKt")

package com.weltatia.sp_reservations.activities.scan

const val EXTRA_RESERVATION_TYPE = "com.weltatia.sp_reservations.EXTRA_RESERVATION_TYPE"
