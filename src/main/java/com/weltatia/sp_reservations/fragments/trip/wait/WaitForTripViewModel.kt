/*
 * View model with no members of its own; it only inherits from BaseViewModel.
 */
package com.weltatia.sp_reservations.fragments.trip.wait

import com.weltatia.sp_reservations.fragments.base.BaseViewModel

class WaitForTripViewModel() : BaseViewModel()
