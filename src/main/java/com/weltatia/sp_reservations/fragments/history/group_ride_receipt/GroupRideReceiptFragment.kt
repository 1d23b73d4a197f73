/*
 * Shows the receipt for a group ride as a Compose screen hosted inside a fragment. getInstance
 * stores a Receipt and a GroupReservation in the fragment arguments under fixed keys.
 * onViewCreated reads both back and hands them to the fragment's view model through showReceipt.
 * The composables then collect that view model's receiptDate, receiptValues and receiptDetail
 * state and redraw whenever those values change. The two click handlers re-read the receipt
 * argument, pass it to the fragment view model, and then notify the activity-scoped shared view
 * model so the host activity can act.
 */
package com.weltatia.sp_reservations.fragments.history.group_ride_receipt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.history.HistoryActivitySharedViewModel
import com.weltatia.sp_reservations.compose.divider
import com.weltatia.sp_reservations.compose.typography
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.superreservations.extensions.getParcelableArg
import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.response.Receipt
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Fragment whose whole view is a ComposeView; it gets its data only through arguments set by
 * getInstance, so creating it any other way leaves the screen without data.
 */
class GroupRideReceiptFragment : BaseFragment<GroupRideReceiptViewModel>() {

    override val screenTag: String? = null

    /**
     * Koin scopes this view model to the fragment, so each fragment instance gets its own receipt
     * state.
     */
    override val mViewModel by viewModel<GroupRideReceiptViewModel>()
    /**
     * Activity-scoped through Koin, so the same instance is shared with the hosting history
     * activity and lets clicks here reach it.
     */
    private val historySharedViewModel by activityViewModel<HistoryActivitySharedViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed rather than
            // when the view detaches from the window, so a fragment kept on the back stack
            // releases it together with its view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { GroupRideReceiptBody() }
        }
    }

    /**
     * The composition already exists at this point, but the collected state only becomes populated
     * after showReceipt, so the screen first draws without date, totals or details.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The key must match the one used in getInstance; a missing argument yields null and the
        // method returns before the view model is fed.
        val groupReceipt = arguments?.getParcelableArg(
            "com.weltatia.sp_reservations.activities.history.EXTRAS_GROUP_RIDE_RECEIPT",
            Receipt::class.java
        )
            ?: run {
                IllegalArgumentException("Receipt is null")
                return
            }

        val groupReservation = arguments?.getParcelableArg(
            "com.weltatia.sp_reservations.activities.history.EXTRAS_GROUP_RESERVATION",
            GroupReservation::class.java
        )
            ?: run {
                IllegalArgumentException("Reservation is null")
                return
            }

        // Reached only when both arguments were found.
        mViewModel.showReceipt(groupReceipt, groupReservation)
    }

    @Composable
    fun GroupRideReceiptBody() {
        val bg = colorResource(android.R.color.white)
        Surface(modifier = Modifier.fillMaxSize(), color = bg) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Image(
                    modifier = Modifier.padding(top = 24.dp), painter = painterResource(id = R.drawable.ic_group_receipt), contentDescription = null
                )
                Text(
                    modifier = Modifier.padding(top = 24.dp),
                    text = stringResource(id = R.string.group_ride_title),
                    style = typography.body1
                )
                // Draws nothing until the view model has published a date.
                ReceiptDate()

                // The whole row is a single click target that opens the full receipt; the arrow
                // image is only a visual cue.
                Row(modifier = Modifier
                    .padding(start = 24.dp, top = 28.dp, end = 24.dp)
                    .fillMaxWidth()
                    .clickable(onClick = { showGroupReceipt() }),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top) {

                    ReceiptValues()

                    // The weighted spacer takes all free width, pushing the arrow to the row's end
                    // whatever the width of the totals.
                    Spacer(modifier = Modifier.weight(1.0f))
                    Image(modifier = Modifier.align(Alignment.CenterVertically),
                        painter = painterResource(id = R.drawable.ic_arrow_right),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(Color(0xFF808080))
                    )
                }

                Divider(
                    modifier = Modifier.padding(start = 24.dp, top = 13.dp, end = 24.dp),
                    color = divider,
                    thickness = 1.0.dp
                )

                Column(
                    modifier = Modifier.padding(start = 16.dp, top = 22.dp, end = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    ReceiptDetailsBody()
                }

                // The clickable modifier follows the top padding, so the 18 dp gap above the
                // button is not part of the tap area.
                ReportIssueBtn(modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 18.dp)
                    .clickable(onClick = { reportIssue() }))
            }
        }
    }

    @Composable
    fun ReceiptDate() {
        // A null date renders no Text at all, so the layout collapses instead of showing an empty
        // line.
        mViewModel.receiptDate.collectAsState().value?.let { rideDate ->
            Text(modifier = Modifier.padding(top = 4.dp), text = rideDate, style = typography.subtitle1)
        }
    }

    @Composable
    fun ReceiptValues() {
        // Both items are skipped while the values are null. The plural form follows ridesCount; in
        // English, for example, a count of 1 picks the singular form and 3 picks the plural.
        mViewModel.receiptValues.collectAsState().value?.let { values ->
            val total = getSumWithCurrency(values.currency, values.totalAmount)
            // lowercase() uses the default locale.
            val tf = stringResource(id = R.string.total_fare).lowercase()
            RideDetailsItem(title = total, description = tf)
            RideDetailsItem(modifier = Modifier.padding(start = 24.dp),
                title = values.ridesCount.toString(),
                description = pluralStringResource(
                    id = R.plurals.ride,
                    count = values.ridesCount
                )
            )
        }
    }

    @Composable
    fun RideDetailsItem(modifier: Modifier = Modifier, title: String, description: String) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = title, style = typography.h3)
            Text(text = description, style = typography.subtitle2)
        }
    }

    @Composable
    fun ReceiptDetailsBody() {
        // Each detail resolves its text in one of three ways: a FaultWarning shows its own message
        // string; a ParkingCreditWarning formats its titleRes string with the bonus as the
        // argument; any other detail uses its titleRes string as is. An entry whose titleRes is
        // null gets null text and is dropped, so no icon appears without text.
        mViewModel.receiptDetail.collectAsState().value.forEach { receipt ->
            val details = if (receipt is GroupRideReceiptDetail.FaultWarning) {
                receipt.message
            } else {
                receipt.titleRes?.let { id ->
                    if (receipt is GroupRideReceiptDetail.ParkingCreditWarning) {
                        stringResource(id, receipt.bonus)
                    } else {
                        stringResource(id)
                    }
                }
            }

            details?.let {
                ReceiptDetails(image = receipt.iconRes, text = it)
            }
        }
    }

    @Composable
    fun ReportIssueBtn(modifier: Modifier = Modifier) {
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.Top) {
                Image(
                    painter = painterResource(id = R.drawable.report_issue),
                    contentDescription = null,
                    modifier = Modifier
                        .width(20.dp)
                        .height(20.dp)
                )
                Text(
                    modifier = Modifier.padding(start = 4.dp),
                    text = stringResource(id = R.string.report_issue_title),
                    style = typography.body2
                )
            }
        }
    }

    @Composable
    fun ReceiptDetails(image: Int, text: String) {
        Row(
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.Top,
        ) {
            Image(
                modifier = Modifier
                    .padding(1.dp)
                    .width(24.dp)
                    .height(24.dp),
                painter = painterResource(id = image),
                contentDescription = null
            )

            Text(
                modifier = Modifier.padding(start = 8.dp),
                text = text,
                style = typography.body1
            )
        }
    }

    /**
     * The fragment view model is told only when the receipt argument is present, but the shared
     * view model is notified in every case, so navigation happens even without a receipt.
     */
    private fun showGroupReceipt() {
        arguments?.getParcelableArg(
            "com.weltatia.sp_reservations.activities.history.EXTRAS_GROUP_RIDE_RECEIPT",
            Receipt::class.java
        )?.let { data ->
            mViewModel.fullGroupReceiptClicked(data)
        }
        historySharedViewModel.showGroupRideReceipt()
    }

    /**
     * Same order as showGroupReceipt: the receipt goes to the fragment view model when present,
     * then the shared view model is always told to report the issue.
     */
    private fun reportIssue() {
        arguments?.getParcelableArg(
            "com.weltatia.sp_reservations.activities.history.EXTRAS_GROUP_RIDE_RECEIPT",
            Receipt::class.java
        )?.let { data ->
            mViewModel.reportIssueClicked(data)
        }
        historySharedViewModel.reportIssue()
    }

    companion object {

        /**
         * The keys written here are the same literals read in onViewCreated and the click
         * handlers; changing one without the others leaves the screen empty.
         */
        fun getInstance(
            groupRideReceipt: Receipt, groupReservation: GroupReservation
        ): GroupRideReceiptFragment {
            return GroupRideReceiptFragment().apply {
                arguments = bundleOf(
                    "com.weltatia.sp_reservations.activities.history.EXTRAS_GROUP_RIDE_RECEIPT" to groupRideReceipt,
                    "com.weltatia.sp_reservations.activities.history.EXTRAS_GROUP_RESERVATION" to groupReservation
                )
            }
        }
    }
}
