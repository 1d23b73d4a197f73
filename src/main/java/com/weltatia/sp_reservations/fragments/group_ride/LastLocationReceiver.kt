package com.weltatia.sp_reservations.fragments.group_ride

import android.location.Location

private class LastLocationReceiver(
    private val rideViewModel: GroupRideViewModel,
) : (Location) -> Unit {

    override fun invoke(location: Location) {
        // Forwards each received location to the view model unchanged.
        rideViewModel.onLastLocation(location)
    }
}
