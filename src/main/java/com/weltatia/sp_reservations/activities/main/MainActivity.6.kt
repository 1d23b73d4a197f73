package com.weltatia.sp_reservations.activities.main

import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.activities.consent.IConsentActivity
import com.weltatia.sp_reservations.activities.end_reservation.EndTripActivity
import com.weltatia.sp_reservations.activities.scan.ReservationType
import com.weltatia.sp_reservations.activities.scan.ScanActivity
import com.weltatia.sp_reservations.databinding.ActivityMainBinding
import com.weltatia.sp_reservations.extensions.isFullLocationPermissionGranted
import com.weltatia.sp_reservations.extensions.isPhoneLocationTurnedOn
import com.weltatia.sp_reservations.extensions.removeFragment
import com.weltatia.sp_reservations.extensions.replaceFragment
import com.weltatia.sp_reservations.extensions.replaceFragmentWithAnimation
import com.weltatia.sp_reservations.fragments.group_ride.GroupRideInProgressFragment
import com.weltatia.sp_reservations.fragments.map.MapFragment
import com.weltatia.sp_reservations.fragments.request_location.RequestLocationAccessFragment
import com.weltatia.sp_reservations.fragments.trip.progress.TripInProgressFragment
import com.weltatia.sp_reservations.utils.getPassTitle
import com.weltatia.sp_reservations.views.FiveSecondsToast
import com.weltatia.sp_reservations.views_utils.LockableBottomSheetBehavior
import com.weltatia.superreservations.extensions.getParcelableExtraValue
import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.response.Receipt
import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.wrapper.ReservationWrapper

class MainActivity : BaseActivity<MainViewModel>(),
    MenuItemAdapter.IMenuItemClickListener,
    IConsentActivity {

    lateinit var binding: ActivityMainBinding

    // EndTripActivity
    private lateinit var endTripLauncher: ActivityResultLauncher<Intent>

    // ScanActivity
    private lateinit var startTripLauncher: ActivityResultLauncher<Intent>

    // Negative balance bottom sheet behaviour
    private var negativeBalanceBehavior: LockableBottomSheetBehavior<View>? = null

    private lateinit var mainHandler: Handler


    // EndTripActivity callback
    private fun onEndingTrip(reservationWrapper: ReservationWrapper<*>, reservationType: ReservationType, isNeedFinishRequest: Boolean) {
        // Only single reservations open EndTripActivity; other types are ignored. The cast throws
        // if the wrapper holds anything other than a Reservation.
        if (reservationType == ReservationType.SINGLE_RESERVATION) {
            endTripLauncher.launch(EndTripActivity.getIntent(this, (reservationWrapper.reservation as Reservation), isNeedFinishRequest))
        }
    }

    /**
     * Shared by both overloads: the view model is told first, then the group ride UI is torn down.
     */
    private fun onGroupRideEnded() {
        mViewModel.onGroupRideEnded()
        removeGroupRideUI()
    }

    internal fun onGroupRideEnded(errorMessage: String?) {
        onGroupRideEnded()
        // A null message falls back to the generic error text.
        val message = errorMessage
            ?: getString(R.string.generic_error_short_code_title)
        FiveSecondsToast.showErrorWithIconAtTop(
            this,
            message,
            fiveSecondsToastYOffset
        )
    }

    internal fun onGroupRideEnded(
        receipt: Receipt?,
        groupReservation: GroupReservation?
    ) {
        onGroupRideEnded()
        // Without a receipt the group ride UI is still removed, but nothing is shown.
        receipt?.let { showGroupReceipt(it, groupReservation) }
    }

    private fun removeGroupRideUI() {
        // Restores the no-trip buttons and menu before the group ride container is hidden.
        onTripInProgressFragmentGone()
        binding.frGroupRideInProgress.isVisible = false
        getGroupTripInProgressFragment()?.let { removeFragment(fragment = it) }
    }

    // Starting ScanActivity
    private fun startScan(
        shortCode: String? = null,
        scooterCode: String? = null,
        isPrefillOnly: Boolean = false,
        reservationType: ReservationType,
        reservationId: String? = null,
        guestPhoneNumber: String? = null
    ) {
        startTripLauncher.launch(
            ScanActivity.getIntent(
                context = this,
                reservationType = reservationType,
                isPrefillOnly = isPrefillOnly,
                scooterCode = scooterCode,
                shortCode = shortCode,
                title = mViewModel.activePassResponse?.getPassTitle(isShortLabel = true),
                limit = mViewModel.activePassResponse?.passOffer?.passOfferType?.freeRideTimeLimit,
                reservationId = reservationId,
                guestPhoneNumber = guestPhoneNumber
            )
        )

    }

    private fun startGroupTrip(groupReservation: GroupReservation) {
        mSharedViewModel.startGroupRide(groupReservation)
    }

    private fun startSingleTrip(singleReservation: Reservation) {
        mSharedViewModel.startSingleTrip(singleReservation)
    }

    // Closes the trip screen when the reservation was ended elsewhere
    private fun reservationEndedExternally(
        reservationWrapper: ReservationWrapper<*>,
        reservationType: ReservationType
    ) {
        // Does nothing unless the trip screen is showing.
        if (!tripInProgressVisible()) {
            return
        }
        onEndingTrip(reservationWrapper, reservationType, isNeedFinishRequest = false)
        setupScreenAfterTrip()
    }


    fun showMap() {
        // The buttons stay hidden while the negative balance sheet is expanded
        if (!mViewModel.isTripInProgress && negativeBalanceBehavior?.state != BottomSheetBehavior.STATE_EXPANDED) {
            binding.btnMain.isVisible = true
            binding.refreshMap.isVisible = true
        }
        val tag = getString(R.string.menu_option_ride)
        // The map is tagged with the localized menu_option_ride string; the same tag is used to
        // remove it in showRequestLocationAccessFragment, so an existing map is kept rather than
        // replaced.
        if (supportFragmentManager.findFragmentByTag(tag) !is MapFragment) {
            addMapFragment(tag)
        }
    }

    private fun addMapFragment(tag: String) {
        replaceFragmentWithAnimation(
            R.id.container,
            MapFragment.newInstance(),
            tag,
            0,
            0
        )
        // Runs the replace now so a later findFragmentByTag call sees the new MapFragment.
        supportFragmentManager.executePendingTransactions()
    }

    fun checkPermissionAndStart() {
        // If permissions are granted
        if (isFullLocationPermissionGranted() && isPhoneLocationTurnedOn()) {
            // The blocking layout is hidden only if something was actually shown in it.
            supportFragmentManager.findFragmentById(R.id.layout_block)?.let {
                removeFragment(fragment = it)
                binding.layoutBlock.isGone = true
            }
            showMap()
        } else {
            showRequestLocationAccessFragment()
        }
    }

    private fun showRequestLocationAccessFragment() {
        if (supportFragmentManager.findFragmentById(R.id.container) is RequestLocationAccessFragment) {
            return
        }
        binding.btnMain.isInvisible = true
        updateMenuButtonVisibility(visible = false)
        binding.refreshMap.isInvisible = true
        with(supportFragmentManager) {
            // The map is removed so it is not left under the location request screen; showMap adds
            // it again once access is granted.
            findFragmentByTag(getString(R.string.menu_option_ride))?.let {
                beginTransaction().remove(it).commit()
                popBackStack()
            }
            replaceFragment(
                R.id.layout_block,
                RequestLocationAccessFragment()
            )
            binding.layoutBlock.isVisible = true
        }
    }

    fun getTripInProgressFragment(): TripInProgressFragment? {
        return supportFragmentManager.findFragmentById(R.id.fr_trip_in_progress) as? TripInProgressFragment
    }

    private fun getGroupTripInProgressFragment(): GroupRideInProgressFragment? {
        return supportFragmentManager.findFragmentById(R.id.fr_group_ride_in_progress) as? GroupRideInProgressFragment
    }

    internal fun onSingleTripStarted(reservation: Reservation) {
        mViewModel.onRideStarted()
        showTripInProgress {
            showTripInProgressView(reservation)
        }
    }


    private fun showTripInProgress(showProgressView: () -> Unit) {
        // Runs after the current message is handled; the activity may already be finishing by
        // then, so the UI change is skipped rather than touching a closing screen.
        mainHandler.post {
            if (isFinishing) return@post
            showProgressView()
            // Records the in-trip state on the activity's own intent; setupScreenAfterTrip sets it
            // back to false.
            intent.putExtra("com.weltatia.sp_reservations.EXTRA_IN_TRIP", true)
            onTripInProgressFragmentVisible()
        }
    }

    private fun onTripInProgressFragmentGone() {
        setBottomButtonsVisibility(View.VISIBLE)
        updateMenuButtonVisibility(visible = true)
        binding.refreshMap.isVisible = true
        setupGroupRideButton()
        binding.customNavigationView.updateMenuItems(getMenuForAuthorizedUser())
        checkPassInfo()
        setScanButtonState(isLoadingState = false)
    }

    private fun onTripInProgressFragmentVisible() {
        setBottomButtonsVisibility(View.GONE)
        updateMenuButtonVisibility(visible = false)
        // isInvisible keeps the refresh button's layout space, while the bottom buttons are GONE
        // and give up theirs.
        binding.refreshMap.isInvisible = true
        binding.lytFleetMessage.isVisible = false
        binding.firstBonusBanner.isVisible = false
        binding.customNavigationView.updateMenuItems(getMenuForAuthorizedUserInTrip())
        setActivePassViewVisibility(visible = false)
        setPassOfferViewVisibility(visible = false)
    }

    private fun onGroupRideInProgress(reservation: GroupReservation) {
        mViewModel.onRideStarted()
        // onRideStarted() is called before this check, so repeated calls still notify the view
        // model but the fragment is only added once.
        if (binding.frGroupRideInProgress.isVisible) return
        onTripInProgressFragmentVisible()
        replaceFragment(
            R.id.fr_group_ride_in_progress,
            GroupRideInProgressFragment.newInstance(reservation)
        )
        binding.frGroupRideInProgress.isVisible = true
        // Makes the fragment findable at once through getGroupTripInProgressFragment(), which
        // removeGroupRideUI relies on.
        supportFragmentManager.executePendingTransactions()
    }

    private fun setupScreenAfterTrip() {
        // Does nothing when no trip is in progress, so ending a trip twice does not stop it or
        // reset the buttons again.
        if (!mViewModel.isTripInProgress) return
        intent.putExtra("com.weltatia.sp_reservations.EXTRA_IN_TRIP", false)
        mSharedViewModel.stopSingleTrip()
        onTripInProgressFragmentGone()
    }

    private fun hideTripInProgressView() {
        binding.frTripInProgress.isGone = true
        getTripInProgressFragment()?.let {
            // Updates are stopped before removal so the fragment does not keep refreshing the
            // reservation.
            it.stopReservationUpdate()
            removeFragment(fragment = it)
            // Removes it now so a following showTripInProgressView call does not find the old
            // fragment and return early.
            supportFragmentManager.executePendingTransactions()
        }
    }

    private fun showTripInProgressView(intent: Intent) {
        showTripInProgressView(
            intent.getParcelableExtraValue(
                key = "com.weltatia.sp_reservations.RESERVATION",
                tClass = Reservation::class.java
            )
        )
    }

    private fun showTripInProgressView(singleReservation: Reservation?) {
        showTripInProgressView(
            TripInProgressFragment.newInstance(
                singleReservation,
                mViewModel.activePassResponse,
            )
        )
    }

    private fun showTripInProgressView(tripInProgressFragment: TripInProgressFragment) {
        // Committing a transaction after state is saved throws IllegalStateException, and a second
        // trip fragment must not be added over an existing one, so both cases return without
        // changes.
        if (supportFragmentManager.isStateSaved || getTripInProgressFragment() != null) {
            return
        }

        binding.frTripInProgress.isVisible = true
        replaceFragment(
            R.id.fr_trip_in_progress,
            tripInProgressFragment
        )
        // Applies the replace immediately so the next getTripInProgressFragment() call sees the
        // fragment and the duplicate check above holds.
        supportFragmentManager.executePendingTransactions()
    }

    private fun setBottomButtonsVisibility(visibility: Int) {
        binding.btnMain.visibility = visibility
        binding.btnGroupRide.visibility = visibility
        binding.spacer.visibility = visibility
    }

    private fun setupNavigationView() {
        binding.customNavigationView.setMenuItemClickListener(this)
    }
}
