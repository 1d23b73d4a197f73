/*
 * Adds nothing to BaseViewModel and only passes the InternetHandler through.
 */
package com.weltatia.sp_reservations.activities.ride_safely

import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler

class RideSafelyViewModel(
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler)
