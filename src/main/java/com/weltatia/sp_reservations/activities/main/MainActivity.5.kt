package com.weltatia.sp_reservations.activities.main

import android.content.Intent
import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.GravityCompat
import com.segment.analytics.Properties
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.activities.consent.IConsentActivity
import com.weltatia.sp_reservations.activities.scan.ReservationType
import com.weltatia.sp_reservations.utils.getPassTimeRemaining
import com.weltatia.sp_reservations.utils.getPassTitle
import com.weltatia.superreservations.response.ActivePassResponse

/**
 * Main screen activity that serves as the drawer menu item listener and consent host, and renders
 * pass and reservation warning composables from the view model's state.
 */
class MainActivity : BaseActivity<MainViewModel>(MainViewModel::class,
    MainViewModel::class.java), MenuItemAdapter.IMenuItemClickListener, IConsentActivity {

    @Composable
    fun ExpandedActivePass(response: ActivePassResponse?) {
        val ridesRemaining = response?.ridesRemaining
        // A null ride count, or no response at all, is shown as unlimited rides.
        val ridesRemainingString = if (ridesRemaining != null) {
            // The count both picks the plural form and fills the format argument.
            resources.getQuantityString(R.plurals.passes_rides_remaining, ridesRemaining, ridesRemaining)
        } else {
            getString(R.string.unlimited_rides)
        }
        // With no response, the remaining-time argument passed to the format string is null.
        val title = getString(R.string.time_remaining, response?.let { getPassTimeRemaining(it, this) })
        Column(
            modifier = Modifier
                .padding(start = 20.dp, top = 14.dp, end = 14.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Text(
                text = "$title ($ridesRemainingString)",
                color = colorResource(id = R.color.midnight),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 22.sp
            )
            Text(
                text = response?.let { getPassTitle(it, true) } ?: "",
                color = colorResource(id = R.color.midnight_60),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 18.sp
            )
        }
    }

    @Composable
    fun CollapsedActivePass() {
        Column(
            modifier = Modifier
                .padding(start = 20.dp, top = 14.dp, end = 14.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Text(
                text = stringResource(id = R.string.pass),
                color = colorResource(id = R.color.midnight),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 22.sp
            )
            Text(
                text = stringResource(id = R.string.passes_active),
                color = colorResource(id = R.color.midnight_60),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 18.sp
            )
        }
    }

    @Composable
    fun RodeSidewalksWarning() {
        // Collected as state so the warning recomposes when either flow emits.
        val rodeOnSidewalks = mViewModel.rodeOnSidewalks.collectAsState()
        val reservationEndedByFault = mViewModel.reservationEndedByFault.collectAsState()

        // This check runs during composition, so the event is logged again whenever either
        // collected state changes while all three conditions still hold.
        if (reservationEndedByFault.value != null && rodeOnSidewalks.value && !mViewModel.isTripInProgress()) {
            logsSideWalkMessageShown()
        }

        // Visibility follows only the sidewalk flag; the fault and trip conditions above affect
        // logging, not display.
        LatestReservationWarning(
            visible = rodeOnSidewalks.value,
            message = stringResource(R.string.sidewalk_ride_warning),
            hasOkButton = true
        )
    }

    @Composable
    fun LatestReservationWarning(
        visible: Boolean,
        message: String,
        hasOkButton: Boolean
    ) {
        MaterialTheme {
            Column(verticalArrangement = Arrangement.Bottom) {
                // Enter slides in from a full own-height offset below while expanding from the
                // top; exit runs the reverse.
                AnimatedVisibility(
                    visible = visible,
                    enter = slideInVertically(initialOffsetY = { it })  +
                            expandVertically(expandFrom = Alignment.Top),
                    exit = slideOutVertically(targetOffsetY = { it })  +
                            shrinkVertically(shrinkTowards = Alignment.Top)
                ) {
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp, vertical = 20.dp)
                            .padding(bottom = 70.dp),
                        shape = RoundedCornerShape(12.dp),
                        elevation = 0.dp
                    ) {
                        Row(
                            modifier = Modifier
                                .background(colorResource(R.color.navigation_color))
                                .padding(14.dp)
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                modifier = Modifier.weight(1f),
                                text = message,
                                color = colorResource(id = R.color.midnight),
                                fontSize = 16.sp,
                                lineHeight = 22.sp
                            )

                            // Only the sidewalk warning passes true; tapping Ok opens
                            // ReservationSuccessActivity.
                            if (hasOkButton) {
                                Spacer(modifier = Modifier.width(27.dp))
                                Column {
                                    Text(
                                        text = "Ok",
                                        color = colorResource(id = R.color.midnight),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Bold,
                                        textAlign = TextAlign.Right,
                                        lineHeight = 22.sp,
                                        modifier = Modifier.clickable {
                                            startActivity(
                                                Intent(
                                                    this@MainActivity,
                                                    ReservationSuccessActivity::class.java
                                                )
                                            )
                                        }
                                    )
                                }
                            }
                        }
                    }

                }
            }
        }


    }

    @Composable
    fun ReservationEndedByFaultWarning() {
        val reservationEndedByFault = mViewModel.reservationEndedByFault.collectAsState()

        LatestReservationWarning(
            visible = reservationEndedByFault.value != null,
            message = reservationEndedByFault.value ?: "",
            hasOkButton = false
        )
    }

    /**
     * Tags the sidewalk message event with the latest reservation id from the view model.
     */
    private fun logsSideWalkMessageShown() {
        logAnalyticsEventUseCase.invoke(
            "display_sidewalk_message",
            Properties().apply {
                putValue(
                    "reservation_id", mViewModel.latestReservationId
                )
            })
    }

    private fun openMenu() {
        // The view model is told whether the main button was visible before the drawer starts
        // opening.
        mViewModel.onSideMenuOpening(binding.btnMain.visibility == View.VISIBLE)
        binding.drawerLayout.openDrawer(GravityCompat.START)
    }

    private fun handleDeepLinkAndPushNotification(intent: Intent) {
        // Push and deep link extras are ignored entirely for users who are not authorized.
        if (!mViewModel.isUserAuthorized()) {
            return
        }
        handlePushClickEvent(
            intent.getStringExtra("com.weltatia.sp_reservations.CLICK_ACTION"),
            intent.getStringExtra("com.weltatia.sp_reservations.CLICK_ACTION_DATA"))
    }

    /**
     * External scooter codes always start a single reservation scan flagged as coming from outside
     * the app.
     */
    private fun scanShortcodeFromExternal(deepLinkScooterCode: String) {
        startScan(
            scooterCode = deepLinkScooterCode,
            fromExternal = true,
            type = ReservationType.SINGLE_RESERVATION
        )
    }

}
