package com.weltatia.sp_reservations.fragments.group_ride

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class QrCodeStartConstraint(
    private val qrCodeBox: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        // Only the start edge is linked, placing this right after the QR code box.
        constrainAs.start.linkTo(qrCodeBox.end)
    }
}
