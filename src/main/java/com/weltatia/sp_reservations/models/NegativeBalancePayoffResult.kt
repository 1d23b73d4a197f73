/*
 * Records whether the flow began in the side menu, plus an optional ReservationType.
 */
package com.weltatia.sp_reservations.models

import com.weltatia.sp_reservations.activities.scan.ReservationType

data class NegativeBalancePayoffResult(val isFromSideMenu:Boolean,val reservationType: ReservationType?)
