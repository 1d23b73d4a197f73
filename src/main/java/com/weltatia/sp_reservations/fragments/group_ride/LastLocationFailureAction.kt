package com.weltatia.sp_reservations.fragments.group_ride

private class LastLocationFailureAction(
    private val rideViewModel: GroupRideViewModel,
) : () -> Unit {

    override fun invoke() {
        // Reports a failed last-location lookup to the view model; there is no argument to
        // forward.
        rideViewModel.onLastLocationFailure()
    }
}
