package com.weltatia.sp_reservations.fragments.group_ride

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.compose.typography
import com.weltatia.superreservations.extensions.getBatteryChargeImageId
import com.weltatia.superreservations.extensions.getBatteryDistanceWithUnit
import com.weltatia.superreservations.extensions.isHazard
import com.weltatia.superreservations.extensions.parsedShortCode
import com.weltatia.superreservations.response.Reservation

internal class ReservationItemConstraintLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val reservation: Reservation,
    private val fragment: GroupRideInProgressFragment,
    private val viewModel: GroupRideViewModel
) {
    @Composable
    operator fun invoke() {
        // Read before reset() so the value after composing the children can be compared to it to
        // see whether helper constraints changed in this pass.
        val helpersHashCode = scope
            .helpersHashCode
        // Clears refs and constraints from the previous composition so createRefs() below starts
        // from a fresh set on every recomposition.
        scope.reset()
        with(scope) {
            // Refs are bound by position in this destructuring, so reordering the names silently
            // swaps which composable each ref constrains.
            val (endButton, vehicleText, qrCode, spacer, batteryIcon, batteryDistanceText, durationText, cancelBox, description) = scope
                .createRefs()
            fragment.QRCodeImageBox(vm = viewModel, modifier = Modifier
                .constrainAs(ref = qrCode, constrainBlock = {
                    centerVerticallyTo(vehicleText)
                })
                .size(size = 20
                    .dp))
            // The QR box centres on this text while this text starts at the QR box's end, so the
            // two form the top row together.
            Text(text = reservation.parsedShortCode(), modifier = Modifier
                .constrainAs(ref = vehicleText, constrainBlock = {
                    this.start.linkTo(anchor = qrCode.end)
                })
                .padding(start = 4
                    .dp), style = typography.h3, textAlign = TextAlign.Center)
            // The battery row hangs off this spacer's bottom, so its 6dp height sets the gap
            // between the two rows.
            Spacer(modifier = Modifier
                .height(height = 6
                    .dp)
                .constrainAs(ref = spacer, constrainBlock = {
                    this.top.linkTo(anchor = vehicleText.bottom)
                }))
            Image(painter = painterResource(id = reservation.getBatteryChargeImageId()), contentDescription = "Vehicle battery level", modifier = Modifier
                .constrainAs(ref = batteryIcon, constrainBlock = {
                    centerVerticallyTo(batteryDistanceText)
                })
                .width(width = 28
                    .dp)
                .height(height = 16
                    .dp), contentScale = ContentScale.Fit)
            Text(text = reservation.getBatteryDistanceWithUnit(context = LocalContext.current), modifier = Modifier
                .constrainAs(ref = batteryDistanceText, constrainBlock = {
                    this.start.linkTo(anchor = batteryIcon.end)
                    this.top.linkTo(anchor = spacer.bottom)
                })
                .padding(start = 6
                    .dp), style = typography.body1)
            // Ends at the end button's start; the 16dp end padding is the gap between the duration
            // and the button.
            fragment.DurationText(viewModel = viewModel, modifier = Modifier
                .constrainAs(ref = durationText, constrainBlock = {
                    centerVerticallyTo(batteryDistanceText)
                    this.end.linkTo(anchor = endButton.start)
                })
                .padding(end = 16
                    .dp))
            fragment.EndButton(viewModel = viewModel, modifier = Modifier
                .constrainAs(ref = endButton, constrainBlock = {
                    centerVerticallyTo(batteryDistanceText)
                    this.end.linkTo(anchor = parent.end)
                })
                .wrapContentWidth()
                .defaultMinSize(minWidth = 55
                    .dp, minHeight = 44
                    .dp))
            fragment.CancelBox(viewModel = viewModel, modifier = Modifier
                .constrainAs(ref = cancelBox, constrainBlock = {
                    centerVerticallyTo(vehicleText)
                    this.end.linkTo(anchor = parent.end)
                }))
            // Only the first hazard message is shown; a null messages list gives no message.
            val message = reservation
                .messages?.firstOrNull(predicate = { item ->
                    item.isHazard()
                })
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start, modifier = Modifier
                .constrainAs(ref = description, constrainBlock = {
                    this.top.linkTo(anchor = batteryDistanceText.bottom)
                })
                .padding(top = if (message?.message != null) {
                    12.dp
                } else {
                    6.dp
                }), content = {
                message?.let {
                    // The 4dp end padding sits inside the 24dp size, leaving 20dp for the
                    // drawable.
                    Image(painter = painterResource(id = R.drawable.ic_warning), contentDescription = "Warning", modifier = Modifier
                        .size(size = 24
                            .dp)
                        .padding(end = 4
                            .dp), contentScale = ContentScale.Inside)
                }
                fragment.DescriptionText(viewModel = viewModel, message = message)
            })
        }
        // Let the layout re-measure when helper constraints changed during this pass
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged()
        }
    }
}
