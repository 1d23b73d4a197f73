package com.weltatia.sp_reservations.fragments.group_ride

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class EndButtonConstraint(
    private val batteryDistanceText: ConstrainedLayoutReference,
    private val endButton: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        // Top-aligned with the battery distance text, and its end is placed at the end button's
        // start, so it sits just before the button.
        constrainAs.top.linkTo(batteryDistanceText.top)
        constrainAs.end.linkTo(endButton.start)
    }
}
