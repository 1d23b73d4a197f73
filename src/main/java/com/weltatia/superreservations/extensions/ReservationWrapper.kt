/*
 * True only when the wrapped reservation is a Reservation reporting a reserve-funds error; any
 * other payload gives false.
 */
package com.weltatia.superreservations.extensions

import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.wrapper.ReservationWrapper

internal fun ReservationWrapper<*>.hasReserveFundsError() =
    (reservation as? Reservation)?.hasReserveFundsError() == true
