/*
 * Click handler that records in the view model that the sidewalk warning was shown.
 */
package com.weltatia.sp_reservations.activities.main

class LatestReservationOkAction(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        activity.mViewModel.setSidewalkWarningShown()
    }
}
