/*
 * Runs a group ride on a Compose screen hosted by a fragment. The group reservation arrives as a
 * fragment argument and goes to GroupRideInProgressViewModel, whose flows drive the rows, toasts,
 * dialogs and loading overlay. Each row gets its own GroupRideViewModel, keyed by reservation id.
 * The events a row emits pass through onReservationEvent into the group view model or into
 * activity launchers. Adding a rider chains the guest agreement screen, then the scanner, and
 * hands the updated group back to the view model. Ended or failed rides, end messages, cancel
 * results and map touches go to the activity-scoped SharedMainViewModel.
 */
package com.weltatia.sp_reservations.fragments.group_ride

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.avoid_fines_education.AvoidFinesEducationActivity
import com.weltatia.sp_reservations.activities.end_reservation.ParkingPhotoActivity
import com.weltatia.sp_reservations.activities.guest_agreement.GuestAgreementActivity
import com.weltatia.sp_reservations.activities.main.MainViewModel
import com.weltatia.sp_reservations.activities.main.SharedMainViewModel
import com.weltatia.sp_reservations.activities.scan.ReservationType
import com.weltatia.sp_reservations.activities.scan.ScanActivity
import com.weltatia.sp_reservations.compose.AlertDialog
import com.weltatia.sp_reservations.compose.CustomLoader
import com.weltatia.sp_reservations.compose.ToastMessageView
import com.weltatia.sp_reservations.compose.WhiteRoundedButtonWithShadow
import com.weltatia.sp_reservations.compose.disabled
import com.weltatia.sp_reservations.compose.divider
import com.weltatia.sp_reservations.compose.dpToPx
import com.weltatia.sp_reservations.compose.loadingBackground
import com.weltatia.sp_reservations.compose.midnight
import com.weltatia.sp_reservations.compose.pxToDp
import com.weltatia.sp_reservations.compose.typography
import com.weltatia.sp_reservations.compose.white
import com.weltatia.sp_reservations.extensions.getLastLocation
import com.weltatia.sp_reservations.extensions.isFullLocationPermissionGranted
import com.weltatia.sp_reservations.extensions.isPhoneLocationTurnedOn
import com.weltatia.sp_reservations.extensions.showToastLong
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.secure3d.IPaymentFragment
import com.weltatia.sp_reservations.secure3d.IPaymentViewModel
import com.weltatia.sp_reservations.secure3d.PaymentDelegate
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.extensions.createdTime
import com.weltatia.superreservations.extensions.getBatteryChargeImageId
import com.weltatia.superreservations.extensions.getBatteryDistanceWithUnit
import com.weltatia.superreservations.extensions.getParcelableArg
import com.weltatia.superreservations.extensions.getParcelableExtraValue
import com.weltatia.superreservations.extensions.isFault
import com.weltatia.superreservations.extensions.isHazard
import com.weltatia.superreservations.extensions.parsedShortCode
import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.response.Message
import com.weltatia.superreservations.response.Reservation
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Distance from the top of the screen to the top button row; toasts add it to their own offset.
 */
internal val contentPaddingTop: Dp = 48.dp
internal val contentPaddingHorizontal: Dp = 24.dp
/**
 * Height of the top buttons and the Add button; both the sheet peek height and the toast offset
 * include it.
 */
internal val buttonsHeight: Dp = 44.dp
internal val buttonsWidth: Dp = 48.dp

@Composable
internal fun GroupRideToastMessage(
    visible: Boolean,
    message: String,
    icon: Int,
    hasButton: Boolean = false,
    enter: EnterTransition = fadeIn().plus(expandIn()),
    buttonAction: () -> Unit = {},
) {
    // The top padding is 48 + 44 + 20 = 112dp, which places every toast just under the top button
    // row, 20dp below its 44dp buttons.
    ToastMessageView(
        visible = visible,
        message = message,
        modifier = Modifier
            .padding(horizontal = contentPaddingHorizontal)
            .padding(top = contentPaddingTop + buttonsHeight + 20.dp, bottom = 30.dp),
        hasButton = hasButton,
        icon = icon,
        enter = enter,
        buttonAction = buttonAction,
    )
}

/**
 * A missing config or a config without a shortCode hides the toast. The text is then formatted
 * with an empty code, and the button does nothing.
 */
@Composable
internal fun ReservationStartCommandFailedToastMessage(
    message: ReservationStartCommandFailedMessageConfig?,
    enter: EnterTransition = fadeIn().plus(expandIn())
) {
    GroupRideToastMessage(
        visible = message?.shortCode != null,
        message = stringResource(
            R.string.scooter_failed_to_start,
            message?.shortCode ?: ""
        ),
        icon = R.drawable.ic_error_red,
        hasButton = true,
        buttonAction = message?.okAction ?: {},
        enter = enter
    )
}

/**
 * Host screen of a group ride: one row per child reservation in a bottom sheet over the map, with
 * the menu, report and location buttons, the toasts, and the end, curfew and error dialogs.
 */
class GroupRideInProgressFragment : BaseFragment<GroupRideInProgressViewModel>(), IPaymentFragment {

    /**
     * The key serves both for the fragment argument and for the extra in which ScanActivity
     * returns the updated group.
     */
    companion object {
        private const val EXTRA_GROUP_RESERVATION = "com.weltatia.sp_reservations.RESERVATION"

        /**
         * onViewCreated reads the reservation back under the same key and starts the group with
         * it.
         */
        fun newInstance(reservation: GroupReservation) = GroupRideInProgressFragment().apply {
            arguments = bundleOf(EXTRA_GROUP_RESERVATION to reservation)
        }
    }

    override val screenTag: String = "Group ride in progress"

    /**
     * Koin scopes this view model to the fragment, while both main view models come from the
     * activity and are shared with it.
     */
    override val mViewModel: GroupRideInProgressViewModel by viewModel()
    private val mainViewModel: MainViewModel by activityViewModels()
    internal val sharedViewModel: SharedMainViewModel by activityViewModels()

    /**
     * Set in onViewCreated. If onActivityResult or onDestroyView ran before that, reading it would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var paymentDelegate: PaymentDelegate

    /**
     * The row whose end waits for the fines education screen. It is ended once that screen
     * returns RESULT_OK.
     */
    private var avoidFinesEducationRideViewModel: GroupRideViewModel? = null

    /**
     * These IPaymentFragment members hand PaymentDelegate the group view model and this fragment.
     */
    override val viewModel: IPaymentViewModel
        get() = mViewModel

    override val fragment: Fragment
        get() = this

    /**
     * Registered when the fragment is built, because the Activity Result API allows registration
     * only before the fragment is started.
     */
    private val avoidFinesEducationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result?.resultCode == Activity.RESULT_OK) {
                // On RESULT_OK, the stored row ends with the group's id. Any other result ends
                // nothing.
                avoidFinesEducationRideViewModel?.onEndReservationConfirmed(mViewModel.groupReservation?.id)
            }
            // The row is cleared for every result, so a cancelled education screen drops that
            // pending end.
            avoidFinesEducationRideViewModel = null
        }

    /**
     * Last step of adding a rider. Any result code other than 300 is ignored, and a missing extra
     * passes null to the view model.
     */
    private val addRiderLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // ScanActivity answers 300 with the group reservation the new rider joined.
            if (result?.resultCode == 300) {
                mViewModel.onReservationAddedToGroup(
                    result.data?.getParcelableExtraValue(
                        EXTRA_GROUP_RESERVATION,
                        GroupReservation::class.java
                    )
                )
            }
        }

    /**
     * First step of adding a rider. A result other than RESULT_OK stops the chain before the
     * scanner opens.
     */
    private val guestAgreementLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // GuestAgreementActivity answers RESULT_OK with the guest's phone number; the scanner
            // then adds the guest's scooter to the group with it.
            if (result?.resultCode == Activity.RESULT_OK) {
                onGuestAgreed(result.data?.getStringExtra("com.weltatia.sp_reservations.EXTRA_GUEST_PHONE_NUMBER"))
            }
        }

    /**
     * Passed to the sheet's LazyColumn. onPreScroll returns Offset.Zero, and the methods left at
     * their defaults also consume nothing, so this connection takes no scroll from the list.
     */
    private val noOpNestedScrollConnection = object : NestedScrollConnection {

        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            return Offset.Zero
        }
    }

    /**
     * The screen is composed in code rather than inflated. The composition is disposed when the
     * view's lifecycle owner is destroyed, so it lives only as long as the view, not the fragment.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { GroupRideInProgressScreen() }
        }
    }

    /**
     * Order matters here. The delegate is built first, then observers and collectors bound to the
     * view lifecycle, and only then is the group started, so its first emissions have listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        paymentDelegate = PaymentDelegate(this)

        with(mViewModel) {
            endedGroupRideLiveData.observe(viewLifecycleOwner, endedGroupRideObserver)
            failedGroupRideLiveData.observe(viewLifecycleOwner, failedGroupRideObserver)
            avoidFinesEducationRequired.observe(viewLifecycleOwner, avoidFinesEducationRequiredObserver)
        }

        // Both collectors run in the view's lifecycleScope without repeatOnLifecycle. They keep
        // collecting while the view is stopped and are cancelled only when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            mViewModel.reservationEndedMessage.collect { value ->
                sharedViewModel.onGroupRideReservationEndedMessage(value)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            mViewModel.cancelRideResult.collect { value ->
                sharedViewModel.onGroupRideReservationCancelResult(value)
            }
        }

        // Runs on every view creation. If there are no arguments or no reservation under the key,
        // the group is never started.
        arguments?.getParcelableArg(EXTRA_GROUP_RESERVATION, GroupReservation::class.java)?.let {
            mViewModel.onStartGroupReservation(it)
        }
    }

    /**
     * The delegate is cleared before super, while the view still exists.
     */
    override fun onDestroyView() {
        paymentDelegate.clear()
        super.onDestroyView()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only requestCode and data reach the delegate; resultCode is not passed on.
        super.onActivityResult(requestCode, resultCode, data)
        // MainActivity forwards its results here, so 3DS answers reach the payment delegate.
        paymentDelegate.onActivityResult(requestCode, data)
    }

    /**
     * A 3DS error is shown as a long toast.
     */
    override fun show3dAuthError(error: String?) {
        showToastLong(error)
    }

    /**
     * Payment success goes to the group view model; extraData is not forwarded.
     */
    override fun handleSuccess(extraData: String?) {
        mViewModel.onPaymentSuccess()
    }

    /**
     * Events already handled are skipped, and a null value does nothing. The ride is handed on
     * together with the start-failure toast config the view model holds at that moment.
     */
    private val endedGroupRideObserver = Observer<SingleEvent<EndedGroupRide>> {
        if (it.isValueWasHandled) return@Observer
        it.value?.let { endedGroupRide ->
            sharedViewModel.stopGroupTrip(
                endedGroupRide,
                mViewModel.reservationStartCommandFailedMessage.value
            )
        }
    }

    /**
     * Every value, null included, is forwarded to the shared view model.
     */
    private val failedGroupRideObserver = Observer<String?> {
        sharedViewModel.onGroupRideFailed(it)
    }

    /**
     * Opens the education screen only for an unhandled true value. The row to end was stored
     * earlier by onEndButtonClick.
     */
    private val avoidFinesEducationRequiredObserver = Observer<SingleEvent<Boolean>> {
        if (it.isValueWasHandled) return@Observer
        if (it.value == true) {
            avoidFinesEducationLauncher.launch(AvoidFinesEducationActivity.getIntent(requireContext()))
        }
    }

    /**
     * The view model is told first. The guest agreement screen then gets the group id, which may
     * be null if the group is not loaded yet.
     */
    private fun onAddRiderClick() {
        mViewModel.onAddRiderClick()
        guestAgreementLauncher.launch(GuestAgreementActivity.getIntent(requireContext(), mViewModel.groupReservation?.id))
    }

    /**
     * The scanner runs in group mode with only the group id and guest phone set. Its answer comes
     * back through addRiderLauncher.
     */
    private fun onGuestAgreed(guestPhoneNumber: String?) {
        addRiderLauncher.launch(
            ScanActivity.getIntent(
                context = requireContext(),
                reservationType = ReservationType.GROUP_RESERVATION,
                isPrefillOnly = null,
                scooterCode = null,
                shortCode = null,
                passTitle = null,
                freeRideLimit = null,
                reservationId = mViewModel.groupReservation?.id,
                guestPhoneNumber = guestPhoneNumber
            )
        )
    }

    /**
     * If the check fails, the permission flow starts and no dialog is shown, so the user has to
     * tap Finish again.
     */
    private fun onEndButtonClick(rideViewModel: GroupRideViewModel) {
        // As for a single ride, ending needs full location permission and the device location on.
        if (!requireContext().run { isFullLocationPermissionGranted() && isPhoneLocationTurnedOn() }) {
            mainViewModel.checkPermissionAndStart()
            return
        }
        // The view model decides what to show. The dialog's confirm button ends this row with the
        // group's id, and dismissing it is reported back.
        mViewModel.onEndReservationButtonClick(
            rideViewModel.reservation,
            EndReservationDialogConfig(
                title = getString(R.string.confirm_end_trip_title),
                message = getString(R.string.confirm_end_trip_body),
                positiveButton = getString(R.string.finish_ride),
                negativeButton = getString(R.string.cancel_label),
                isCancelable = true,
                onDismissRequest = { mViewModel.onEndReservationDialogDismissed() },
                onPositiveButtonClick = {
                    rideViewModel.onEndReservationConfirmed(mViewModel.groupReservation?.id)
                },
            )
        ) {
            // Stores the row for avoidFinesEducationLauncher. It has to run before
            // avoidFinesEducationRequired fires, or a RESULT_OK from the education screen ends
            // nothing.
            avoidFinesEducationRideViewModel = rideViewModel
        }
    }

    /**
     * The group view model records the id before the row's own view model starts cancelling.
     */
    private fun onReservationCancelClick(rideViewModel: GroupRideViewModel) {
        mViewModel.onReservationCancelClick(rideViewModel.reservation.id)
        rideViewModel.onReservationCancelClick()
    }

    /**
     * Routes one row event. None returns early. Every other branch falls through to
     * onReservationEventConsumed on that row's view model.
     */
    private fun onReservationEvent(
        event: GroupRideViewModel.ReservationEvent,
        rideViewModel: GroupRideViewModel,
        parkingPhotoLauncher: ActivityResultLauncher<Intent>,
    ) {
        when (event) {
            GroupRideViewModel.ReservationEvent.None -> return
            // The group is told the end was confirmed before the location request. The last known
            // location then goes to the row on success, and the failure callback goes to the row
            // otherwise.
            GroupRideViewModel.ReservationEvent.ValidateParking -> {
                mViewModel.onEndReservationConfirmed()
                requireContext().getLastLocation(
                    { location ->
                        rideViewModel.onLastLocation(location)
                    },
                    {
                        rideViewModel.onLastLocationFailure()
                    }
                )
            }
            is GroupRideViewModel.ReservationEvent.CurfewDialogRequired -> {
                mViewModel.onCurfewDialogRequired(
                    EndReservationDialogConfig(
                        title = event.endConfirmationTrip.title ?: "",
                        message = event.endConfirmationTrip.message ?: "",
                        positiveButton = getString(R.string.end_ride_after_soft_curfew_dialog_positive),
                        negativeButton = getString(R.string.end_ride_after_soft_curfew_dialog_negative),
                        isCancelable = false,
                        onDismissRequest = { mViewModel.onCurfewDialogDismissed() },
                        onPositiveButtonClick = {
                            mViewModel.onCurfewDialogConfirmClick()
                            rideViewModel.onCurfewDialogConfirmClick()
                        },
                    )
                )
            }
            is GroupRideViewModel.ReservationEvent.ParkingPhotoRequired -> {
                // Uses the launcher owned by this row, so the photo result goes back to the same
                // row's view model.
                parkingPhotoLauncher.launch(
                    ParkingPhotoActivity.getIntent(
                        requireContext(),
                        bundleOf("com.weltatia.sp_reservations.RESERVATION_ID" to event.reservationId)
                    )
                )
            }
            is GroupRideViewModel.ReservationEvent.SecurePayment -> {
                mViewModel.on3DSecurePayment(event.paymentMethodError, event.reservationId)
            }
            is GroupRideViewModel.ReservationEvent.ReservationEnded -> {
                mViewModel.onChildReservationEnded(event.reservation)
            }
            is GroupRideViewModel.ReservationEvent.CancelReservationResult -> {
                mViewModel.onCancelReservationResult(event.cancelReservationResult, event.reservation)
            }
            is GroupRideViewModel.ReservationEvent.Error -> {
                mViewModel.onReservationError(event)
            }
        }
        rideViewModel.onReservationEventConsumed()
    }

    /**
     * The opt-in is needed for pointerInteropFilter. peekHeight holds the first row's measured
     * height in pixels. sheetTop holds the sheet content's y position in the root.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    private fun GroupRideInProgressScreen() {
        val reservationsState = mViewModel.reservations.collectAsState()
        val groupState by mViewModel.groupReservationStatusSF.collectAsState()
        val maxActiveReservations by mViewModel.maxActiveReservationsPerGroupSF.collectAsState()
        val peekHeight = remember { mutableIntStateOf(0) }
        val sheetTop = remember { mutableFloatStateOf(0f) }

        Box(modifier = Modifier.fillMaxSize()) {
            // The peek height is the first row, including its padding, plus the 44dp Add button
            // and 32dp for that row's vertical padding. A first row whose content is 100dp tall
            // gives 100 + 32 + 44 + 32 = 208dp. Until the first row is measured, peekHeight is 0
            // and the peek is 76dp.
            BottomSheetScaffold(
                scaffoldState = rememberBottomSheetScaffoldState(),
                sheetPeekHeight = pxToDp(peekHeight.intValue) + buttonsHeight + 32.dp,
                backgroundColor = Color.Transparent,
                sheetBackgroundColor = white,
                sheetContent = {
                    Column(modifier = Modifier
                        .fillMaxWidth()
                        .onGloballyPositioned { coordinates ->
                            sheetTop.floatValue = coordinates.positionInRoot().y
                        }) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = contentPaddingHorizontal, vertical = 16.dp),
                            horizontalArrangement = Arrangement.End
                        ) {
                            // The view model decides whether Add is enabled, from the group's
                            // limit and its current status.
                            WhiteRoundedButtonWithShadow(
                                onClick = { onAddRiderClick() },
                                modifier = Modifier.height(buttonsHeight),
                                enabled = mViewModel.isAddRiderEnabled(maxActiveReservations, groupState)
                            ) {
                                Text(text = stringResource(R.string.add), style = typography.button)
                            }
                        }
                        LazyColumn(modifier = Modifier.nestedScroll(noOpNestedScrollConnection)) {
                            val reservationList = reservationsState.value

                            // A reservation without an id is keyed by its shortcode. Keys must be
                            // unique in the list, because Compose throws on duplicates.
                            itemsIndexed(
                                reservationList,
                                key = { _, reservation -> reservation.id ?: reservation.shortcode }
                            ) { index, reservation ->
                                ReservationItem(
                                    reservation = reservation,
                                    index = index,
                                    peekHeightDp = peekHeight,
                                )
                                // No divider after the last reservation
                                if (index < reservationsState.value.lastIndex) {
                                    Divider(
                                        color = divider,
                                        thickness = 1.dp,
                                    )
                                }
                            }
                        }
                    }
                },
            ) {
                // The filter returns true for every event, so this layer takes all touches it
                // receives. Events above the sheet are copied with MotionEvent.obtain, because the
                // original object is recycled once dispatch ends.
                Box(modifier = Modifier
                    .fillMaxSize()
                    .pointerInteropFilter { motionEvent ->
                        // Touches above the sheet belong to the map under this screen.
                        if (motionEvent.y < sheetTop.floatValue) {
                            sharedViewModel.onGroupRideMapMotionEvent(MotionEvent.obtain(motionEvent))
                        }
                        true
                    })
                // The top buttons and toasts are drawn over the touch layer, inside the scaffold
                // content.
                TopButtons()
                ToastMessages()
            }
            // The dialogs and the loader sit outside the scaffold, so they cover the sheet as
            // well.
            Dialogs()
            // Full-screen loading overlay; the empty click handler swallows touches underneath.
            AnimatedVisibility(visible = groupState == GroupReservationStatus.ENDING_CHILD_RESERVATION) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(loadingBackground)
                        .clickable { },
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CustomLoader(size = 36.dp, color = white, strokeWidth = 4.dp)
                }
            }
        }
    }

    /**
     * Menu and report both notify the group view model before acting. Location only asks the
     * shared view model to center.
     */
    @Composable
    private fun TopButtons() {
        // Their contentDescription strings are what accessibility services announce.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = contentPaddingHorizontal)
                .padding(top = contentPaddingTop),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            WhiteRoundedButtonWithShadow(
                onClick = {
                    mViewModel.onMenuButtonClick()
                    mainViewModel.openMenu()
                },
                modifier = Modifier.size(buttonsWidth, buttonsHeight)
            ) {
                Image(painter = painterResource(id = R.drawable.ic_menu), contentDescription = "Menu button")
            }
            // The weighted spacer pushes the report and location buttons to the right edge.
            Spacer(modifier = Modifier.weight(1f))
            WhiteRoundedButtonWithShadow(
                onClick = {
                    mViewModel.onReportIssueClick()
                    sharedViewModel.reportIssue()
                },
                modifier = Modifier.size(buttonsWidth, buttonsHeight)
            ) {
                Image(
                    painter = painterResource(id = R.drawable.report_issue),
                    contentDescription = "Report button"
                )
            }
            WhiteRoundedButtonWithShadow(
                onClick = { sharedViewModel.centerLocation() },
                modifier = Modifier.size(buttonsWidth, buttonsHeight)
            ) {
                Image(
                    painter = painterResource(id = R.drawable.my_location),
                    contentDescription = "Location button"
                )
            }
        }
    }

    /**
     * All three toasts share one position. Each has its own visibility, so more than one can be
     * visible at the same time.
     */
    @Composable
    private fun ToastMessages() {
        val reservationMessage by mViewModel.reservationMessage.collectAsState()
        val reservationHoldMessage by mViewModel.reservationHoldMessage.collectAsState()
        val startCommandFailedMessage by mViewModel.reservationStartCommandFailedMessage.collectAsState()

        // The icon is red for a fault message and a warning otherwise.
        GroupRideToastMessage(
            visible = reservationMessage != null,
            message = reservationMessage?.message ?: "",
            icon = if (reservationMessage?.isFault() == true) R.drawable.ic_error_red else R.drawable.ic_warning,
        )
        GroupRideToastMessage(
            visible = reservationHoldMessage == ReservationHoldMessageStatus.VISIBLE,
            message = stringResource(R.string.pre_ride_hold),
            icon = R.drawable.ic_warning,
        )
        ReservationStartCommandFailedToastMessage(startCommandFailedMessage)
    }

    /**
     * The end dialog and the error dialog are independent, so both can show at once.
     */
    @Composable
    private fun Dialogs() {
        val endReservationDialog by mViewModel.endReservationDialog.collectAsState()
        val reservationErrorDialog by mViewModel.reservationErrorDialog.collectAsState()

        endReservationDialog?.let { config ->
            AlertDialog(
                title = config.title,
                message = config.message,
                positiveButtonText = config.positiveButton,
                negativeButtonText = config.negativeButton,
                isCancelable = config.isCancelable,
                onDismissRequest = config.onDismissRequest,
                onPositiveButtonClick = config.onPositiveButtonClick,
                onNegativeButtonClick = config.onDismissRequest,
            )
        }
        // The title stays empty unless the status is PARKING_ERROR. Both the dismiss and the
        // button call onDismissError, which has to clear the state for the dialog to go away.
        reservationErrorDialog?.let { error ->
            AlertDialog(
                title = if (error.status == ErrorStatus.PARKING_ERROR) stringResource(R.string.parking_error_title) else "",
                message = error.message,
                positiveButtonText = stringResource(R.string.got_it),
                isCancelable = false,
                onDismissRequest = { mViewModel.onDismissError() },
                onPositiveButtonClick = { mViewModel.onDismissError() },
            )
        }
    }

    /**
     * Draws one child reservation. It gets a view model keyed by reservation id, and pushes each
     * new reservation value into it.
     */
    @Composable
    fun ReservationItem(
        reservation: Reservation,
        index: Int,
        peekHeightDp: MutableIntState,
    ) {
        val viewModel = koinViewModel<GroupRideViewModel>(key = reservation.id)
        LaunchedEffect(reservation) {
            viewModel.setReservationState(reservation)
        }
        // This launcher is remembered per row. A cancelled photo screen with no data passes null
        // to onParkingPhotoResult.
        val parkingPhotoLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            viewModel.onParkingPhotoResult(
                result.data?.getStringExtra("com.weltatia.sp_reservations.PHOTO_DATA")
            )
        }
        val reservationEvent by viewModel.reservationEventSF.collectAsState()
        // The effect reruns only when the event value changes, so the same event emitted twice in
        // a row is routed once.
        LaunchedEffect(reservationEvent) {
            onReservationEvent(reservationEvent, viewModel, parkingPhotoLauncher)
        }
        // The row's measured size excludes its 16dp top and bottom padding, so those 32dp are
        // added back in pixels.
        val firstItemTotalPadding = dpToPx(32.dp)

        ConstraintLayout(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = contentPaddingHorizontal, vertical = 16.dp)
            .onGloballyPositioned {
                // Only the first row sets the sheet peek height; other rows don't change it.
                if (index != 0) return@onGloballyPositioned

                peekHeightDp.intValue = it.size.height + firstItemTotalPadding.toInt()
            }) {
            // The layout has a top line with the QR icon, short code and cancel option. Below a
            // 6dp spacer comes the battery line, with the duration and the Finish button aligned
            // to the right, and the hazard description sits under it.
            val (endButton, vehicleText, qrCode, spacer, batteryIcon, batteryDistanceText, durationText, cancelBox, description) = createRefs()
            QRCodeImageBox(vm = viewModel, modifier = Modifier
                .constrainAs(ref = qrCode, constrainBlock = {
                    centerVerticallyTo(vehicleText)
                })
                .size(size = 20
                    .dp))
            Text(text = reservation.parsedShortCode(), modifier = Modifier
                .constrainAs(ref = vehicleText, constrainBlock = {
                    this.start.linkTo(anchor = qrCode.end)
                })
                .padding(start = 4
                    .dp), style = typography.h3, textAlign = TextAlign.Center)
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
            DurationText(viewModel = viewModel, modifier = Modifier
                .constrainAs(ref = durationText, constrainBlock = {
                    centerVerticallyTo(batteryDistanceText)
                    this.end.linkTo(anchor = endButton.start)
                })
                .padding(end = 16
                    .dp))
            EndButton(viewModel = viewModel, modifier = Modifier
                .constrainAs(ref = endButton, constrainBlock = {
                    centerVerticallyTo(batteryDistanceText)
                    this.end.linkTo(anchor = parent.end)
                })
                .wrapContentWidth()
                .defaultMinSize(minWidth = 55
                    .dp, minHeight = 44
                    .dp))
            CancelBox(viewModel = viewModel, modifier = Modifier
                .constrainAs(ref = cancelBox, constrainBlock = {
                    centerVerticallyTo(vehicleText)
                    this.end.linkTo(anchor = parent.end)
                }))
            // This is the first hazard message. It is null when messages is null or holds no
            // hazard.
            val message = reservation
                .messages?.firstOrNull(predicate = { item ->
                    item.isHazard()
                })
            // The extra top padding applies only when the hazard message has text. The warning
            // icon shows for any hazard message, even one whose text is null.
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
                    Image(painter = painterResource(id = R.drawable.ic_warning), contentDescription = "Warning", modifier = Modifier
                        .size(size = 24
                            .dp)
                        .padding(end = 4
                            .dp), contentScale = ContentScale.Inside)
                }
                DescriptionText(viewModel = viewModel, message = message)
            })
        }
    }

    /**
     * Shows a 16dp loader instead of the QR icon while the row is ending or cancelling.
     */
    @Composable
    fun QRCodeImageBox(vm: GroupRideViewModel, modifier: Modifier) {
        val state by vm.reservationStateSF.collectAsState()
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            // A row being ended or cancelled shows the loader in place of the QR icon.
            if (state == GroupRideViewModel.ReservationState.Ending ||
                state == GroupRideViewModel.ReservationState.Canceling
            ) {
                CustomLoader(size = 16.dp, color = midnight, strokeWidth = 2.dp)
            } else {
                Image(
                    painter = painterResource(id = R.drawable.ic_qr_code),
                    contentDescription = "QR code",
                    contentScale = ContentScale.Fit
                )
            }
        }
    }

    /**
     * now starts at 0 until durationLD emits.
     */
    @Composable
    fun DurationText(viewModel: GroupRideViewModel, modifier: Modifier) {
        val now by viewModel.durationLD.observeAsState(0L)
        val state by viewModel.reservationStateSF.collectAsState()
        // The clock runs from the created time once the ride is ongoing; before that it shows
        // 00:00.
        val started = state == GroupRideViewModel.ReservationState.Ongoing ||
            state == GroupRideViewModel.ReservationState.Ending
        // The duration is null before the ride starts, or when createdTime() gives null.
        // getReservationDuration turns it into the displayed text.
        val duration = if (started) viewModel.reservation.createdTime()?.let { now - it } else null
        Text(
            text = viewModel.getReservationDuration(LocalContext.current, duration),
            modifier = modifier,
            style = typography.body1
        )
    }

    /**
     * Finish is enabled only when the row is Ongoing. Pending, Ending and Canceling rows can't be
     * ended from here.
     */
    @Composable
    fun EndButton(viewModel: GroupRideViewModel, modifier: Modifier) {
        val state by viewModel.reservationStateSF.collectAsState()
        WhiteRoundedButtonWithShadow(
            onClick = { onEndButtonClick(viewModel) },
            modifier = modifier,
            enabled = state == GroupRideViewModel.ReservationState.Ongoing
        ) {
            Text(text = stringResource(R.string.finish), style = typography.button)
        }
    }

    @Composable
    fun CancelBox(viewModel: GroupRideViewModel, modifier: Modifier) {
        val state by viewModel.reservationStateSF.collectAsState()
        // The cancel option exists only once the view model made the pending row cancelable.
        AnimatedVisibility(
            visible = state == GroupRideViewModel.ReservationState.Cancelable,
            modifier = modifier
        ) {
            // A tap goes through onReservationCancelClick, which notifies the group view model and
            // then this row's.
            Text(
                text = stringResource(R.string.cancel),
                modifier = Modifier.clickable { onReservationCancelClick(viewModel) },
                style = typography.button
            )
        }
    }

    /**
     * The text is greyed out with the disabled color while the row is Pending, and midnight
     * otherwise.
     */
    @Composable
    fun DescriptionText(viewModel: GroupRideViewModel, message: Message?) {
        val state by viewModel.reservationStateSF.collectAsState()
        // A hazard message is shown as is; a pending row without one says nothing yet.
        Text(
            text = message?.message ?: "",
            style = typography.body2.copy(
                color = if (state == GroupRideViewModel.ReservationState.Pending) disabled else midnight
            )
        )
    }
}
