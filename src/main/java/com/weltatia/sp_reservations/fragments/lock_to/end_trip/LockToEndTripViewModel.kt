/*
 * Adds nothing to BaseViewModel beyond supplying InternetHandler; the fragment acts through
 * EndTripSharedViewModel.
 */
package com.weltatia.sp_reservations.fragments.lock_to.end_trip

import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler

class LockToEndTripViewModel(
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler)
