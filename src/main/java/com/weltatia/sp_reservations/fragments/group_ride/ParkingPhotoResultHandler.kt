package com.weltatia.sp_reservations.fragments.group_ride

import androidx.activity.result.ActivityResult

private class ParkingPhotoResultHandler(
    private val viewModel: GroupRideViewModel,
) : (ActivityResult) -> Unit {

    override fun invoke(result: ActivityResult) {
        // Null reaches the view model when the result has no intent or the intent has no photo
        // extra.
        viewModel.onParkingPhotoResult(
            result.data?.getStringExtra("com.weltatia.sp_reservations.PHOTO_DATA")
        )
    }
}
