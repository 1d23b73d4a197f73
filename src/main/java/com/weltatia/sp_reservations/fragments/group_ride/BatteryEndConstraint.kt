package com.weltatia.sp_reservations.fragments.group_ride

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class BatteryEndConstraint(
    private val batteryDistanceText: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        // Pinned to the parent's end and bottom-aligned with the battery distance text, not
        // centered on it.
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.bottom.linkTo(batteryDistanceText.bottom)
    }
}
