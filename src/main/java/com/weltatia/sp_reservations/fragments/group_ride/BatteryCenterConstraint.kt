package com.weltatia.sp_reservations.fragments.group_ride

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class BatteryCenterConstraint(
    private val batteryDistanceText: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        // Centers vertically on the battery distance text, keeping elements of different heights
        // on one line.
        constrainAs.centerVerticallyTo(batteryDistanceText)
    }
}
