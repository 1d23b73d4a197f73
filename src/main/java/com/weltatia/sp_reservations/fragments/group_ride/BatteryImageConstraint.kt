package com.weltatia.sp_reservations.fragments.group_ride

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class BatteryImageConstraint(
    private val batteryImage: ConstrainedLayoutReference,
    private val batterySpacer: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    /**
     * Both references must belong to the same ConstraintLayout as this element.
     */
    override fun invoke(constrainAs: ConstrainScope) {
        // Sits after the battery image horizontally and below the spacer vertically.
        constrainAs.start.linkTo(batteryImage.end)
        constrainAs.top.linkTo(batterySpacer.bottom)
    }
}
