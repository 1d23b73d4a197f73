/*
 * Shows the latest-reservation warning card only while visible is true, animating it in and out.
 */
package com.weltatia.sp_reservations.activities.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.runtime.Composable

@Composable
private fun MainActivity.LatestReservationWarningVisibility(
    visible: Boolean,
    message: String,
    hasOkButton: Boolean
) {
    AnimatedVisibility(
        visible = visible
    ) {
        // LatestReservationWarningCard returns a function, which is invoked here with the
        // AnimatedVisibilityScope receiver.
        LatestReservationWarningCard(
            message,
            hasOkButton,
            this@LatestReservationWarningVisibility
        )(this)
    }
}
