/*
 * Hosts a Google Map in a child SupportMapFragment and acts as GoogleMapManager's listener,
 * forwarding most map callbacks (markers, location, fleet messages, currency, pass offers) to the
 * activity-scoped SharedMainViewModel. Single-use LiveData events from that shared view model
 * drive local actions such as centering the camera, reporting an issue, showing booking errors and
 * replaying motion events onto the map. Tapping a vehicle marker stores it in selectedMarker and
 * the view model, then adds a VehicleInfoFragment into a bottom sheet. When the sheet collapses or
 * hides, its callback clears the selection and removes that fragment. A trip collapses the sheet,
 * fades out the bottom buttons and hides scooters, and stopTrip restores them. The buttons' bottom
 * margin follows the sheet's height and slide offset, and Compose toasts render state flows from
 * the shared view model.
 */
package com.weltatia.sp_reservations.fragments.map

import android.animation.Animator
import android.graphics.Point
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.compose.animation.EnterTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.activities.main.SharedMainViewModel
import com.weltatia.sp_reservations.databinding.FragmentMapBinding
import com.weltatia.sp_reservations.extensions.getAlert
import com.weltatia.sp_reservations.extensions.getScreenSize
import com.weltatia.sp_reservations.extensions.isFullLocationPermissionGranted
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.fragments.group_ride.CancelReservationResult
import com.weltatia.sp_reservations.fragments.group_ride.GroupRideToastMessage
import com.weltatia.sp_reservations.fragments.group_ride.ReservationStartCommandFailedToastMessage
import com.weltatia.sp_reservations.fragments.trip.progress.TripInProgressFragment
import com.weltatia.sp_reservations.fragments.vehicle_info.VehicleInfoFragment
import com.weltatia.sp_reservations.models.AgeVerificationData
import com.weltatia.sp_reservations.models.VehicleMarker
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.views.FiveSecondsToast
import com.weltatia.sp_reservations.views_utils.google_map.GoogleMapManager
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Booking
import com.weltatia.superreservations.response.FleetMessage
import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.response.PassOffer
import com.weltatia.superreservations.response.Reservation
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * GoogleMapManager calls back into this fragment only between setListener(this) in onViewCreated
 * and setListener(null) in onDestroyView.
 */
class MapFragment : BaseFragment<MapViewModel>(), OnMapReadyCallback, GoogleMapManager.IGoogleManagerListener {

    companion object {
        /**
         * Takes no arguments, so the instance carries no saved state of its own.
         */
        fun newInstance(): MapFragment {
            logDebug(this, "newInstance")
            return MapFragment()
        }
    }

    /**
     * Scoped to this fragment through Koin, while sharedMainViewModel below is scoped to the
     * activity and is therefore the channel to MainActivity and sibling screens.
     */
    public override val mViewModel: MapViewModel by viewModel()
    internal val sharedMainViewModel: SharedMainViewModel by activityViewModels()
    override val screenTag: String = "Home"

    /**
     * Injected lazily through Koin; this fragment registers itself as its listener and calls its
     * onDestroy from onDestroy.
     */
    val googleMapManager: GoogleMapManager by inject()
    /**
     * One instance is reused for the fragment's whole life: it is re-added to the child back stack
     * on each show and removed again when the sheet collapses or hides.
     */
    private var vehicleInfoFragment: VehicleInfoFragment = VehicleInfoFragment()

    /**
     * Assigned in onStart from the binding, so it is null before the first onStart or when the
     * view is gone; every use is null-safe.
     */
    var vehicleInfoLayout: BottomSheetBehavior<FrameLayout>? = null
    /**
     * Set by updateVehicleInfo while the sheet is expanded and consumed once by the sheet's
     * layout-change listener, so the margin is recomputed after the new height is known.
     */
    private var needUpdateBottomMargin = false

    /**
     * Highlighted marker; set in onClusterItemClick and cleared when the sheet collapses or hides,
     * or when the vehicle disappears from a marker update.
     */
    var selectedMarker: VehicleMarker? = null

    /**
     * Non-null only between onCreateView and onDestroyView; all access uses safe calls so late
     * callbacks do nothing once the view is gone.
     */
    private var binding: FragmentMapBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = FragmentMapBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The map lives in the child fragment manager; getMapAsync later calls onMapReady on this
        // fragment.
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.mapView) as? SupportMapFragment
        mapFragment?.getMapAsync(this)
        // The getter reads MainActivity's view model on every access, so this copies the current
        // value; onResume copies it again.
        mViewModel.userUseOldApp = userUseOldApp
        // Each observer is a stored field bound to viewLifecycleOwner, so it is removed
        // automatically when the view is destroyed and re-registered when a new view is created.
        sharedMainViewModel.latestReservationLiveData.observe(viewLifecycleOwner, latestReservationObserver)
        sharedMainViewModel.scootersUpdateLD.observe(viewLifecycleOwner, scootersUpdateObserver)
        sharedMainViewModel.loginFlowStartedLD.observe(viewLifecycleOwner, loginFlowStartedObserver)
        sharedMainViewModel.reportIssueLD.observe(viewLifecycleOwner, reportIssueObserver)
        sharedMainViewModel.centerLocationLD.observe(viewLifecycleOwner, centerLocationObserver)
        sharedMainViewModel.scooterBookingFailureLD.observe(viewLifecycleOwner, scooterBookingFailureObserver)
        sharedMainViewModel.scooterBookingExpiredLD.observe(viewLifecycleOwner, scooterBookingExpiredObserver)
        sharedMainViewModel.cancelBookingFailureLD.observe(viewLifecycleOwner, cancelBookingFailureObserver)
        sharedMainViewModel.groupRideMapMotionEventLD.observe(viewLifecycleOwner, groupRideMapMotionEventObserver)
        // The listener is set before observeLiveData so any callbacks triggered by the manager's
        // observers reach this fragment.
        googleMapManager.setListener(this)
        googleMapManager.observeLiveData(viewLifecycleOwner)

        googleMapManager.setUserUseOldAppValue(userUseOldApp)
        // Gives the manager a handler on the main looper for posting UI work.
        googleMapManager.uiThreadHandler = Handler(Looper.getMainLooper())
        // applyScanButtonBottomMargin reads layoutVehicleInfo.height, so the refresh flagged by
        // updateVehicleInfo waits until the sheet has been laid out again and then runs only once.
        binding?.lytBottomVehicleInfo?.layoutVehicleInfo?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (needUpdateBottomMargin) {
                needUpdateBottomMargin = false
                applyScanButtonBottomMargin()
            }
        }
        setupBottomControls()
    
        // All three toasts stay composed, and each decides its own visibility from a shared
        // view-model state.
        binding?.toastMessageContainer?.setContent {
            ReservationStartCommandFailedToastMessage()
            CancelRideToastMessage()
            ReservationEndedToastMessage()
        }
    
        viewLifecycleOwner.lifecycleScope.launch {
            // The block restarts each time the view lifecycle reaches CREATED and is
            // cancelled when it drops below. It is tied to viewLifecycleOwner, not to the
            // fragment itself.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Collectors launched into this scope are cancelled together with it when the view
                // lifecycle drops below CREATED.
                MapViewCollectors(this@MapFragment).launchCollectors(this)
            }
        }
    }

    /**
     * Shows the location button unconditionally; the report button follows
     * mViewModel.checkUserState().
     */
    internal fun onBootCompleted() {
        updateLocationButtonVisibility(View.VISIBLE)
        updateReportIssueButtonVisibility(mViewModel.checkUserState())
    }

    override fun onStart() {
        super.onStart()
        // BottomSheetBehavior.from returns the behavior already attached to the layout, so the
        // callback added here is the one onStop removes, and sheet state changes are handled only
        // while started.
        vehicleInfoLayout = binding?.lytBottomVehicleInfo?.layoutVehicleInfo?.let { layout ->
            BottomSheetBehavior.from(layout).apply {
                addBottomSheetCallback(bottomSheetCallback)
            }
        }
        // Paired with stopCompassUpdates in onStop.
        googleMapManager.startCompassUpdates()
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on each resume because the activity's value may have changed while paused.
        mViewModel.userUseOldApp = userUseOldApp
        // Skipped when the activity was launched with the in-trip extra set to true.
        startScootersUpdate()
        // Setting showMyLocationInCenter before centerCamera marks the user's location as the
        // centering target for the manager.
        googleMapManager.showMyLocationInCenter = true
        googleMapManager.centerCamera()
    }

    override fun onStop() {
        super.onStop()
        googleMapManager.stopCompassUpdates()
        vehicleInfoLayout?.removeBottomSheetCallback(bottomSheetCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both listeners are cleared before binding is nulled so the injected manager no longer
        // calls into a fragment without a view.
        googleMapManager.setListener(null)
        googleMapManager.clearListenerForGeofences()
        binding = null
    }

    override fun onDestroy() {
        // The manager is torn down before the fragment's own onDestroy runs.
        googleMapManager.onDestroy()
        super.onDestroy()
    }

    /**
     * The buttons post to sharedMainViewModel instead of calling centerLocation() and
     * reportIssue() directly; those local methods run from the centerLocationLD and reportIssueLD
     * observers.
     */
    private fun setupBottomControls() {
        binding?.apply {
            ivLocationBtn.setOnClickListener {
                sharedMainViewModel.centerLocation()
            }
            ivReportIssueBtn.setOnClickListener {
                sharedMainViewModel.reportIssue()
            }
        }
    }

    /**
     * A single trip keeps the location button; a group trip additionally hides it.
     */
    internal fun showSingleTrip() {
        updateUIForTripInProgressState()
    }

    internal fun showGroupTrip() {
        updateUIForTripInProgressState()
        updateLocationButtonVisibility(View.GONE)
    }

    /**
     * Collapsing the sheet fires bottomSheetCallback while started, which deselects the marker and
     * removes the info fragment; the empty list clears the scooter markers and showScooters =
     * false keeps them off the map.
     */
    private fun updateUIForTripInProgressState() {
        vehicleInfoLayout?.state = BottomSheetBehavior.STATE_COLLAPSED
        hideBottomControls()
        with(googleMapManager) {
            showTripMap()
            updateCurrentLocation()
            updateMarkers(arrayListOf())
            showScooters = false
        }
    }

    /**
     * Copies the fresh vehicle onto the existing selected instance so its selected flag survives,
     * then refreshes the info panel and the marker icon. contains and indexOf rely on
     * VehicleMarker equality, whereas onClusterItemClick compares vehicle ids. If the vehicle is
     * no longer in the list, its marker is removed and the sheet collapses.
     */
    private fun checkSelectedMarkerState(markers: List<VehicleMarker>) {
        selectedMarker?.let {
            if (markers.contains(it)) {
                val newScooter = markers.get(markers.indexOf(it))
                it.vehicle = newScooter.vehicle
                showVehicleInfo(it)
                googleMapManager.updateScooterMarker(it)
            } else {
                googleMapManager.removeScooter(selectedMarker)
                selectedMarker = null
                vehicleInfoLayout?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    /**
     * The map is handed to the manager first. The last location is requested only with full
     * location permission, and a failed task or null result is ignored. The map fragment is looked
     * up again inside the async callback because the view may have changed by then. Exceptions,
     * such as requireContext throwing when detached, are only logged, and
     * sharedMainViewModel.onMapReady() runs in every case.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        googleMapManager.onMapReady(googleMap)
        try {
            if (requireContext().isFullLocationPermissionGranted()) {
                googleMapManager.fusedLocationProviderClient
                    ?.lastLocation
                    ?.addOnCompleteListener { task ->
                        if (!task.isSuccessful || task.result == null) return@addOnCompleteListener
                        val fragment = childFragmentManager.findFragmentById(R.id.mapView)
                        if (fragment != null) {
                            googleMapManager.onLastLocation(task.result, fragment)
                        }
                    }
            }
        } catch (ex: Exception) {
            logDebug(googleMapManager, ex.message)
        }
        sharedMainViewModel.onMapReady()
    }

    /**
     * Returns false at once when the activity container holds a TripInProgressFragment. Otherwise
     * it returns true when nothing changes and false after a new selection. Example: tapping
     * vehicle A selects and centers it; tapping B deselects and redraws A, then selects and
     * centers B; tapping B again returns true with no change.
     */
    override fun onClusterItemClick(marker: VehicleMarker): Boolean {
        activity?.supportFragmentManager?.findFragmentById(R.id.container)?.let {
            if (it is TripInProgressFragment) return false
        }
        // Logged for every tap outside a trip screen, including the early returns below.
        logAnalyticsEventUseCase("home_screen_scooter_map_tapped")
        val oldMarker = selectedMarker
        when {
            // Same vehicle is detected by vehicle id, not by marker identity, so a refreshed
            // marker for the same vehicle counts as already selected.
            oldMarker != null && oldMarker.vehicle.id == marker.vehicle.id -> return true
            mViewModel.isTripInProgress -> return true
            else -> showVehicleInfo(marker)
        }
        oldMarker?.let {
            it.selected = false
            googleMapManager.updateScooterMarker(it)
        }
        marker.selected = true
        googleMapManager.updateScooterMarker(marker, centerMarker = true)
        selectedMarker = marker
        return false
    }

    /**
     * Collapses the sheet, which also clears the selection through bottomSheetCallback, and hides
     * the negative-balance panel.
     */
    override fun onMapClick(latLng: LatLng?) {
        hideBottomSheetDialogs()
        sharedMainViewModel.onMapClick()
    }

    private fun hideBottomSheetDialogs() {
        sharedMainViewModel.hideNegativeBalance()
        vehicleInfoLayout?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun onParkingClick(position: LatLng) {
        hideBottomSheetDialogs()
    }

    override fun onMaxActiveReservationsPerGroupCount(maxRidesCount: Int) {
        sharedMainViewModel.onMaxActiveReservationsPerGroupCount(maxRidesCount)
    }

    override fun onVehicleClusterClick(position: LatLng) {
        hideBottomSheetDialogs()
    }

    /**
     * Only user gestures hide the negative-balance panel; programmatic moves such as centerCamera
     * leave it in place.
     */
    override fun onCameraMoveStarted(reason: Int) {
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            sharedMainViewModel.hideNegativeBalance()
        }
    }

    override fun onCameraIdle() {}

    /**
     * The selected marker is revalidated only while the sheet is expanded, because a collapsed
     * sheet has already cleared the selection.
     */
    override fun showMarkers(scooters: List<VehicleMarker>) {
        sharedMainViewModel.setScootersAvailable(scooters.isNotEmpty())
        if (vehicleInfoLayout?.state == BottomSheetBehavior.STATE_EXPANDED) {
            checkSelectedMarkerState(scooters)
        }
    }

    override fun showMessages(message: FleetMessage?) {
        sharedMainViewModel.updateFleetMessages(message)
    }

    /**
     * The map's top margin depends on the trip screen's layout, so it is recomputed on each
     * location update.
     */
    override fun onLocationUpdate(location: Location) {
        setMapLayoutParams()
        sharedMainViewModel.onLocationUpdate(location)
    }

    override fun updateFirstCardBonus(firstCardBonus: Int) {
        sharedMainViewModel.updateFirstCardBonus(firstCardBonus)
    }

    override fun setRequiredIxrerexLevel(ageVerificationData: AgeVerificationData) {
        sharedMainViewModel.setRequiredIxrerexLevel(ageVerificationData)
    }

    override fun onPassOffersUpdated(passOffers: List<PassOffer>?) {
        sharedMainViewModel.onPassOffersUpdated(passOffers)
    }

    override fun updateCurrency(currency: String) {
        sharedMainViewModel.updateCurrency(currency)
    }

    override fun changeUpdateScootersViewVisibility(visibility: Int, loading: Boolean) {
        sharedMainViewModel.updateRefreshMapButtonVisibility(visibility, loading)
    }

    override fun updateCurrentRequiredAgreementPacket(requiredAgreementPacket: String?) {
        sharedMainViewModel.updateCurrentRequiredAgreementPacket(requiredAgreementPacket)
    }

    /**
     * Runs only when the activity and its intent exist and the in-trip extra is false (absent
     * counts as false). With no activity, the chain yields null, null == true is false, and no
     * update happens.
     */
    private fun startScootersUpdate() {
        if (activity?.intent?.getBooleanExtra(
                "com.weltatia.sp_reservations.EXTRA_IN_TRIP",
                false
            )?.not() == true
        ) {
            googleMapManager.updateScooters()
        }
    }

    /**
     * The commit is asynchronous, so the fragment attaches later and that back-stack change fires
     * backStackChangedListener. Nothing happens if the binding or the sheet layout is missing.
     */
    private fun showVehicleInfo() {
        if (!vehicleInfoFragment.isAdded) {
            binding?.lytBottomVehicleInfo?.layoutVehicleInfo?.let {
                childFragmentManager
                    .beginTransaction()
                    .add(it.id, vehicleInfoFragment)
                    .addToBackStack(vehicleInfoFragment.javaClass.name)
                    .commit()
            }
        }
    }

    /**
     * Pops the top child back-stack entry synchronously, then removes vehicleInfoFragment with
     * commitNow so isAdded is false right away and the next show re-adds it.
     */
    private fun hideVehicleInfo() {
        childFragmentManager.popBackStackImmediate()
        childFragmentManager.beginTransaction()
            .remove(vehicleInfoFragment).commitNow()
    }

    fun updateSettings() {
        googleMapManager.updateSettings()
    }

    /**
     * Only flags the refresh; the margin is applied by the layout-change listener registered in
     * onViewCreated.
     */
    fun updateVehicleInfo() {
        if (vehicleInfoLayout?.state == BottomSheetBehavior.STATE_EXPANDED) {
            needUpdateBottomMargin = true
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout.
     */
    fun updateReportIssueButtonVisibility(isVisible: Boolean) {
        binding?.ivReportIssueBtn?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Held in a field so that the same instance can be added in showVehicleInfo(marker) and
     * removed from inside its own callback.
     */
    private val backStackChangedListener: FragmentManager.OnBackStackChangedListener =
        object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                childFragmentManager.fragments.filterIsInstance<VehicleInfoFragment>().forEach {
                    // The listener removes itself once a VehicleInfoFragment is in the child
                    // manager. Each showVehicleInfo(marker) call that adds the fragment registers it again, so it acts
                    // once per show and then expands the sheet.
                    childFragmentManager.removeOnBackStackChangedListener(this)
                    // Read at attach time, so if several taps arrive before the fragment attaches,
                    // the latest vehicle is the one shown.
                    val infoViewVehicle = mViewModel.currentInfoViewVehicle
                    infoViewVehicle?.let { item ->
                        it.showVehicle(item.vehicle, item.ratePlan)
                    }
                    vehicleInfoLayout?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }

    /**
     * The marker is stored in the view model first because backStackChangedListener reads it once
     * the fragment attaches. When the fragment is already added, content is replaced in place, and
     * a one-shot global layout listener re-applies the button margin after the new content changes
     * the sheet height.
     */
    private fun showVehicleInfo(vehicleMarker: VehicleMarker) {
        mViewModel.currentInfoViewVehicle = vehicleMarker
        if (!vehicleInfoFragment.isAdded) {
            childFragmentManager
                .addOnBackStackChangedListener(backStackChangedListener)
            showVehicleInfo()
        } else {
            vehicleInfoFragment.view?.let { view ->
                view.viewTreeObserver?.let {
                    // Re-applies the bottom margin once the info view has been laid out again
                    val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // A ViewTreeObserver can stop being alive, and removing a listener
                            // from a dead observer throws IllegalStateException; the margin is
                            // applied either way.
                            if (it.isAlive) {
                                it.removeOnGlobalLayoutListener(this)
                            }
                            applyScanButtonBottomMargin()
                        }
                    }
                    it.addOnGlobalLayoutListener(listener)
                }
            }
            vehicleInfoFragment.showVehicle(vehicleMarker.vehicle, vehicleMarker.ratePlan)
        }
    }

    /**
     * Runs from centerLocationObserver, so any screen that triggers the shared centerLocation
     * event recenters this map.
     */
    private fun centerLocation() {
        googleMapManager.showMyLocationInCenter = true
        googleMapManager.moveCameraToMyLocation()
    }

    /**
     * Button visibility is re-evaluated after the launch because the user state may hide the
     * button.
     */
    private fun reportIssue() {
        sharedMainViewModel.launchReportIssuePrefilled(mViewModel.getReportIssueEvent())
        updateReportIssueButtonVisibility(mViewModel.checkUserState())
    }

    private fun hideBottomControls() {
        playBottomControlsAnimation(0f)
    }

    private fun showBottomControls() {
        playBottomControlsAnimation(1f)
    }

    /**
     * The location button's animator drives the fade: when it starts, the report button starts its
     * own 300 ms fade to the same alpha. On end, visibility becomes VISIBLE for 1f and GONE for
     * any other value, so 0f removes both from the layout. A cancelled fade leaves visibility
     * unchanged.
     */
    private fun playBottomControlsAnimation(toAlpha: Float) {
        val animator = binding?.ivLocationBtn?.animate()
            ?.alpha(toAlpha)?.apply { duration = 300 }
            ?.setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {
                    binding?.ivReportIssueBtn?.animate()
                        ?.alpha(toAlpha)?.apply { duration = 300 }?.start()
                }

                override fun onAnimationEnd(p0: Animator) {
                    val visibility = if (toAlpha == 1f) View.VISIBLE else View.GONE
                    binding?.apply {
                        ivLocationBtn.visibility = visibility
                        ivReportIssueBtn.visibility = visibility
                    }
                }

                override fun onAnimationCancel(p0: Animator) {}
                override fun onAnimationRepeat(p0: Animator) {}
            })

        animator?.start()
    }

    fun setMapLayoutParams() {
        val mapTopMargin = calculateMapTopMargin()
        applyMapLayoutParams(mapTopMargin)
    }

    fun setUsualMapLayoutParams() {
        applyMapLayoutParams(0)
    }

    /**
     * Applied only while the fragment is visible. It replaces the map view's params with
     * MATCH_PARENT in both directions plus the given top margin, so any other params the map view
     * had are dropped.
     */
    private fun applyMapLayoutParams(topMargin: Int) {
        if (isVisible) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply {
                this.topMargin = topMargin
            }
            childFragmentManager.findFragmentById(R.id.mapView)?.view?.layoutParams = params
        }
    }

    /**
     * Non-zero only when MainActivity shows the trip screen and both positions are non-zero.
     * Example: top item bottom 400, screen height 2000, finish button top 1700 gives 400 - (2000 -
     * 1700) = 100. With top 200 and finish 1700, the result is -100.
     */
    fun calculateMapTopMargin(): Int {
        val activity = activity as? MainActivity
        var fragmentTopItemY = 0
        var finishRideButtonY = 0
        if (activity != null && activity.tripInProgressVisible()) {
            fragmentTopItemY = activity.getTripInProgressFragment()?.getBottomOfTopItem() ?: 0
            finishRideButtonY = activity.getTripInProgressFragment()?.getTopOfFinishButton() ?: 0
        }
        return if (fragmentTopItemY != 0 && finishRideButtonY != 0) {
            fragmentTopItemY - (getHeight() - finishRideButtonY)
        } else {
            0
        }
    }

    /**
     * Requires an attached activity; otherwise display is null and the !! throws.
     */
    fun getHeight(): Int {
        val display = activity?.windowManager?.defaultDisplay
        val size = Point()
        display!!.getSize(size)
        return size.y
    }

    internal fun startSingleTrip(reservation: Reservation) {
        mViewModel.startSingleTrip(reservation)
    }

    internal fun startGroupRide(groupReservation: GroupReservation) {
        mViewModel.startGroupRide(groupReservation)
    }

    /**
     * Reverses updateUIForTripInProgressState: default map, scooter refresh (subject to the
     * in-trip intent extra), buttons faded back in, zero top margin and scooters shown again.
     */
    fun stopTrip() {
        googleMapManager.showDefaultMap()
        startScootersUpdate()
        showBottomControls()
        setUsualMapLayoutParams()
        googleMapManager.showScooters = true
        mViewModel.onStopTrip()
    }

    /**
     * value is the sheet's slide offset from onSlide, or 1 for fully expanded. The big margin is
     * divided by 2 / (2 - value), giving half of it at 1 and all of it at 0. Example: sheet 600
     * px, big 80, offset20 40, value 0.5 gives 300 + 60 + 40 = 400, and the shared view model
     * receives 400 - 80 = 320. Nothing happens if the button's params are not MarginLayoutParams.
     */
    internal fun applyScanButtonBottomMargin(value: Float = 1f) {
        val buttonBinding = binding
        if(buttonBinding != null) {
            (buttonBinding.ivLocationBtn.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                val heightMargin = (buttonBinding.lytBottomVehicleInfo.layoutVehicleInfo.height * value).toInt()
                val heightButtonsMarginForThisState = resources.getDimensionPixelSize(R.dimen.map_screen_bottom_buttons_bottom_margin_big) / (2f / (2f - value))
                val margin = resources.getDimensionPixelSize(R.dimen.offset20) + heightMargin + heightButtonsMarginForThisState.toInt()
                bottomMargin = margin
                buttonBinding.ivLocationBtn.requestLayout()
                sharedMainViewModel.setScanButtonMarginBottom(margin - resources.getDimensionPixelSize(R.dimen.map_screen_bottom_buttons_bottom_margin_big))
            }
        }
    }

    private fun updateLocationButtonVisibility(visibility: Int) {
        binding?.ivLocationBtn?.visibility = visibility
    }

    /**
     * Replays a MotionEvent posted to the shared view model onto the map fragment's view; dispatch
     * exceptions are only logged.
     */
    private val groupRideMapMotionEventObserver = Observer<SingleEvent<MotionEvent>> { event ->
        if (event.isValueWasHandled) return@Observer
        try {
            event.value?.let {
                childFragmentManager.findFragmentById(R.id.mapView)?.run {
                    this.view?.dispatchTouchEvent(it)
                }
            }
        } catch (ex: Exception) {
            logDebug(this@MapFragment, ex.message)
        }
    }

    /**
     * The ongoing reservation is passed on only once per event because of the handled check.
     */
    private val latestReservationObserver = Observer<SingleEvent<Reservation>> { event ->
        if (event.isValueWasHandled) return@Observer
        event.value?.let { mViewModel.onOngoingReservation(it) }
    }

    private val scootersUpdateObserver = Observer<SingleEvent<Unit>> { event ->
        if (event.isValueWasHandled) return@Observer
        startScootersUpdate()
    }

    private val loginFlowStartedObserver = Observer<SingleEvent<Unit>> { event ->
        if (event.isValueWasHandled) return@Observer
        updateLocationButtonVisibility(View.GONE)
        updateReportIssueButtonVisibility(false)
    }

    private val reportIssueObserver = Observer<SingleEvent<Unit>> { event ->
        if (event.isValueWasHandled) return@Observer
        reportIssue()
    }

    private val centerLocationObserver = Observer<SingleEvent<Unit>> { event ->
        if (event.isValueWasHandled) return@Observer
        centerLocation()
    }

    /**
     * Not wrapped in SingleEvent, so there is no handled check and every delivered value opens a
     * dialog.
     */
    private val scooterBookingFailureObserver = Observer<Resource.Error<Booking>> { error ->
        showBookingError(error, R.string.booking_failure_title)
    }

    private val cancelBookingFailureObserver = Observer<Resource.Error<Any?>> { error ->
        showBookingError(error, R.string.cancel_booking_failure_title)
    }

    private val scooterBookingExpiredObserver = Observer<SingleEvent<Unit>> { event ->
        if (event.isValueWasHandled) return@Observer
        // Nothing here reads event.value, so the event is marked handled explicitly.
        event.isValueWasHandled = true
        // The toast offset is the screen height minus a dimension; when the screen size is
        // unknown, it falls back to 0 and the offset becomes negative.
        context?.let {
            val text = it.getString(R.string.reservation_is_expired)
            val offset = (getScreenSize()?.y
                ?: 0) - resources.getDimensionPixelSize(R.dimen.offset_scooter_booking_expired_warning)
            FiveSecondsToast.showWarningWithIcon(
                it,
                text,
                offset,
                R.drawable.ic_warning
            )
        }
    }

    /**
     * Prefers the API error's title and message. Otherwise it uses the given default title and
     * error.message, and showErrorDialog falls back to a generic message when both messages are
     * null.
     */
    private fun <T> showBookingError(error: Resource.Error<T>, defaultTitle: Int) {
        val title = error.errorBody?.apiError?.title ?: getString(defaultTitle)
        val message = error.errorBody?.apiError?.message ?: error.message
        showErrorDialog(title, message)
    }

    /**
     * Not cancelable, so only the positive button dismisses it; nothing is shown if getAlert
     * returns null.
     */
    private fun showErrorDialog(title: String, message: String?) {
        getAlert(
            title = title,
            message = message ?: getString(R.string.error_generic_message),
            positiveButton = R.string.got_it,
            dialogListener = { dialog, _ -> dialog.dismiss() },
            isCancelable = false
        )?.show()
    }

    /**
     * False when the host is not MainActivity or its view model is unavailable.
     */
    private val userUseOldApp: Boolean
        get() {
            val mainViewModel = (activity as? MainActivity)?.mViewModel
            return mainViewModel?.userUsesOldApp ?: false
        }

    /**
     * Expanding applies the full margin, sliding tracks the offset continuously, and collapsing or
     * hiding clears the selection, removes the info fragment and notifies the shared view model.
     */
    private val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        applyScanButtonBottomMargin()
                    }
                    BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> {
                        selectedMarker?.let {
                            it.selected = false
                            googleMapManager.updateScooterMarker(it)
                            selectedMarker = null
                        }
                        hideVehicleInfo()
                        sharedMainViewModel.bottomSheetsCollapsed()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                applyScanButtonBottomMargin(slideOffset)
            }
        }

    /**
     * Forwarded only while the info fragment is added; onConnectionLost below forwards
     * unconditionally.
     */
    override fun onConnectionAvailable() {
        super.onConnectionAvailable()
        if (vehicleInfoFragment.isAdded) {
            vehicleInfoFragment.onConnectionAvailable()
        }
    }

    override fun onConnectionLost() {
        super.onConnectionLost()
        vehicleInfoFragment.onConnectionLost()
    }

    override fun getMarginBottomForOfflineView(): Int {
        return resources.getDimensionPixelSize(R.dimen.offline_map_margin_bottom)
    }

    /**
     * Visible whenever the shared state is non-null. Success shows the success string with a check
     * icon; Error shows its own message or a fallback; any other non-null value shows the fallback
     * error text with the red warning icon.
     */
    @Composable
    private fun CancelRideToastMessage() {
        val cancelRideResult = sharedMainViewModel.cancelRideResult
        val state = cancelRideResult.collectAsState()
    
        val title = when (state.value) {
            is CancelReservationResult.Success -> stringResource(R.string.cancel_trip_success_message)
            is CancelReservationResult.Error -> (state.value as? CancelReservationResult.Error)?.message
                ?: getString(R.string.cancel_ride_error_message)
    
            else -> getString(R.string.cancel_ride_error_message)
        }
    
        val icon = when (state.value) {
            is CancelReservationResult.Success -> R.drawable.ic_circle_check
            else -> R.drawable.ic_warning_red
        }
    
        GroupRideToastMessage(
            visible = state.value != null,
            message = title,
            icon = icon
        )
    }
    
    /**
     * When the state is null the toast is hidden, and the empty-string argument only keeps the
     * format call valid.
     */
    @Composable
    private fun ReservationEndedToastMessage() {
        val state = sharedMainViewModel.reservationEndedMessage.collectAsState()
    
        GroupRideToastMessage(
            visible = state.value != null,
            message = stringResource(R.string.ride_ended_on_scooter, state.value ?: ""),
            icon = R.drawable.ic_circle_check
        )
    }

    /**
     * Delegates to the imported composable with no enter animation.
     */
    @Composable
    private fun ReservationStartCommandFailedToastMessage() {
        val state = sharedMainViewModel.reservationStartCommandFailedMessage.collectAsState()
        ReservationStartCommandFailedToastMessage(state.value, EnterTransition.None)
    }
}
