package com.weltatia.sp_reservations.activities.end_reservation

import androidx.activity.OnBackPressedCallback

/**
 * Enabled from construction, so back presses are swallowed.
 */
internal class PhotoBackPressedCallback : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // Do nothing since back not supported on photo screen
    }
}
