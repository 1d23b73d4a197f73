package com.weltatia.sp_reservations.fragments.group_ride

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class VehicleTopConstraint(
    private val vehicleText: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        // Only the top edge is linked, so this sits directly under the vehicle text.
        constrainAs.top.linkTo(vehicleText.bottom)
    }
}
