/*
 * Shows a trip in progress and runs the finish-trip flow. Its ViewModel's LiveData fills the
 * duration, cost, battery, shortcode, pass or minimum-fare details and warning views, and location
 * updates from the shared ViewModel are passed back into it. Tapping finish checks location
 * access, puts the button into loader state 1, and then opens either the education screen or a
 * confirm alert. Confirming goes through the soft-curfew check to mainViewModel.endTrip. Every
 * cancel path calls removeLoader, which sets state 2 and styles the button for the parking zone.
 * Observers are registered in onViewCreated before the reservation from the arguments starts the
 * updates.
 */
package com.weltatia.sp_reservations.fragments.trip.progress

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.segment.analytics.Properties
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.avoid_fines_education.AvoidFinesEducationActivity
import com.weltatia.sp_reservations.activities.main.MainViewModel
import com.weltatia.sp_reservations.activities.main.SharedMainViewModel
import com.weltatia.sp_reservations.activities.passes.PassesActivity
import com.weltatia.sp_reservations.databinding.FragmentTripInProgressBinding
import com.weltatia.sp_reservations.extensions.getAlert
import com.weltatia.sp_reservations.extensions.isFullLocationPermissionGranted
import com.weltatia.sp_reservations.extensions.isPhoneLocationTurnedOn
import com.weltatia.sp_reservations.extensions.showAlert
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.models.TripDetails
import com.weltatia.sp_reservations.models.TripDetailsForReportIssue
import com.weltatia.sp_reservations.models.TripDuration
import com.weltatia.sp_reservations.models.TripMinFareInfo
import com.weltatia.sp_reservations.utils.Const
import com.weltatia.sp_reservations.utils.getPassTitle
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.sp_reservations.utils.getTimeInDecimalFormat
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.utils.ui.toPrice
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.superreservations.extensions.getMetricUnit
import com.weltatia.superreservations.extensions.getParcelableArg
import com.weltatia.superreservations.response.ActivePassResponse
import com.weltatia.superreservations.response.EndConfirmationTrip
import com.weltatia.superreservations.response.Message
import com.weltatia.superreservations.response.Reservation
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

class TripInProgressFragment : BaseFragment<TripInProgressViewModel>() {

    companion object {
        private const val EXTRAS_ACTIVE_PASS = "com.weltatia.sp_reservations.EXTRAS_ACTIVE_PASS"

        /**
         * Null values are left out of the bundle, so a missing reservation later makes
         * startReservationUpdate skip the ViewModel update start.
         */
        fun newInstance(reservation: Reservation?, activePass: ActivePassResponse?): TripInProgressFragment {
            val fragment = TripInProgressFragment()
            val args = Bundle()
            reservation?.let {
                args.putParcelable("com.weltatia.sp_reservations.RESERVATION", it)
            }
            activePass?.let {
                args.putParcelable(EXTRAS_ACTIVE_PASS, it)
            }
            fragment.arguments = args
            return fragment
        }

        /**
         * Compared as the string "0" against endConfirmationTrip.code to decide whether the
         * soft-curfew dialog appears before ending the trip.
         */
        const val SOFT_CURFEW_CODE = 0
    }

    /**
     * Null outside the view lifecycle, so every view access uses safe calls and does nothing for
     * callbacks that arrive after onDestroyView.
     */
    private var binding: FragmentTripInProgressBinding? = null

    override val mViewModel: TripInProgressViewModel by viewModel()
    private val mainViewModel: MainViewModel by activityViewModels()
    private val sharedViewModel: SharedMainViewModel by activityViewModels()

    /**
     * Latest end-confirmation value pushed by the ViewModel, read only when the user confirms
     * finishing.
     */
    var endConfirmationTrip: EndConfirmationTrip? = null
    /**
     * Holds the soft-curfew dialog so onDestroyView can dismiss it together with the view.
     */
    var dialog: AlertDialog? = null

    override val screenTag: String = "Trip in progress"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentTripInProgressBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner, so the observers detach when the view is destroyed and are
        // added again if it is recreated.
        mViewModel.durationLiveData.observe(viewLifecycleOwner, tripDurationObserver)
        mViewModel.tripDetailsLiveData.observe(viewLifecycleOwner, costEstimateObserver)
        mViewModel.endConfirmationTripLiveData.observe(viewLifecycleOwner, endConfirmationTripObserver)
        mViewModel.remainingDistanceLiveData.observe(viewLifecycleOwner, remainingDistanceObserver)
        mViewModel.externalStoppedReservation.observe(viewLifecycleOwner, externalStoppedObserver)
        mViewModel.activePassInfoLiveData.observe(viewLifecycleOwner, tripAdditionalInfoObserver)
        mViewModel.showPassOrMinFare.observe(viewLifecycleOwner, showPassOrMinFareObserver)
        mViewModel.tripMinFareInfoLiveData.observe(viewLifecycleOwner, showMinFareObserver)
        mViewModel.reservationMessages.observe(viewLifecycleOwner, reservationMessagesObserver)

        sharedViewModel.run {
            allowedParkingZone.observe(viewLifecycleOwner, allowedParkingZoneObserver)
            locationUpdateLD.observe(viewLifecycleOwner, locationUpdateObserver)
        }

        binding?.run {
            btnFinishTrip.buttonWithLoaderListener = object : ButtonWithLoader.IButtonWithLoaderListener {
                override fun buttonClicked() {
                    // Finishing needs both full location permission and location turned on;
                    // otherwise only the main ViewModel's permission flow runs and the button
                    // keeps its current state.
                    if (requireContext().run { isFullLocationPermissionGranted() && isPhoneLocationTurnedOn() }) {
                        mViewModel.onFinishButtonClick()
                        // State 1 is the loader. allowedParkingZoneObserver does not restyle while
                        // it is set, and removeLoader replaces it with state 2.
                        btnFinishTrip.currentState = 1
                        logAnalyticsEventUseCase.invoke("finish ride clicked", Properties().apply {
                            putValue("reservation_id", mViewModel.reservation?.id)
                            putValue("ATTEMPT_NUMBER", mViewModel.finishButtonClickNumber)
                            mViewModel.currentLocation?.let { location ->
                                putValue("latitude", location.latitude)
                                putValue("longitude", location.longitude)
                            }
                        })
                        // When education is required the alert is not shown here; the launcher's
                        // result decides whether finishing continues.
                        if (mViewModel.getAvoidFinesEducationRequired) {
                            avoidFinesEducationLauncher.launch(
                                AvoidFinesEducationActivity.getIntent(requireContext())
                            )
                        } else {
                            showConfirmEndTripAlert(mViewModel.reservation)
                        }
                    } else {
                        mainViewModel.checkPermissionAndStart()
                    }
                }
            }

            ivMenu.setOnClickListener {
                mainViewModel.openMenu()
            }

            // All three battery views share one toggle, so tapping any of them advances the same
            // display cycle.
            tvBatteryDistance.setOnClickListener {
                toggleBatteryDisplay()
            }
            tvBatteryDistanceUnit.setOnClickListener {
                toggleBatteryDisplay()
            }
            batteryView.setOnClickListener {
                toggleBatteryDisplay()
            }
        }

        setupBottomControls()
        // Read after the observers are attached and before updates start, so the ViewModel has the
        // pass when the first reservation data arrives.
        mViewModel.activePass = arguments?.getParcelableArg(EXTRAS_ACTIVE_PASS, ActivePassResponse::class.java)
        startReservationUpdate()
    }

    override fun onDestroyView() {
        // Dismissing before the binding is cleared keeps a curfew dialog from outliving the view
        // it belongs to.
        dialog?.dismiss()
        dialog = null
        binding = null
        super.onDestroyView()
    }

    /**
     * Lets the host replace the active pass after creation without touching the arguments.
     */
    fun showActivePass(activePass: ActivePassResponse?) {
        mViewModel.activePass = activePass
    }

    private fun showButtons() {
        binding?.run {
            // Each button is first set to alpha 0, then fades in over 300 ms after a 300 ms delay.
            fun playAnimation(view: View) {
                view.animate()
                    .alpha(1f)
                    .setStartDelay(300)
                    .setDuration(300)
                    .start()
            }

            ivLocationBtn.run {
                alpha = 0f
                playAnimation(this)
            }

            ivReportIssueBtn.run {
                alpha = 0f
                playAnimation(this)
            }
        }
    }

    private fun setupBottomControls() {
        // Bottom Controls
        binding?.ivLocationBtn?.setOnClickListener {
            sharedViewModel.centerLocation()
        }

        binding?.ivReportIssueBtn?.setOnClickListener {
            sharedViewModel.reportIssue()
        }
    }

    /**
     * The timer turns to the error colour once pass time runs out. The details box is hidden only
     * when both the pass and minimum-fare limits are exceeded.
     */
    private val tripDurationObserver = Observer<TripDuration> {
        showTime(it.mins, it.sec, it.isOutOfPassLimitTime)
        if (it.isOutOfPassLimitTime && it.isOutOfMinFareLimit) {
            if (binding?.lytTripDetails?.visibility != View.GONE) {
                binding?.lytTripDetails?.visibility = View.GONE
            }
        }
    }

    /**
     * Each step is logged with geofence data. Confirm continues through the curfew check, and
     * cancel restores the finish button from its loader state.
     */
    private fun showConfirmEndTripAlert(reservation: Reservation?) {
        mViewModel.logEventWithGeofence("display_finish_button", reservation?.id)

        showAlert(
            R.string.confirm_end_trip_title,
            R.string.confirm_end_trip_body,
            R.string.finish_ride,
            R.string.cancel_label,
            { _, _ ->
                mViewModel.logEventWithGeofence("click_confirm_finish_button", reservation?.id)
                finishTripAfterCurfew(reservation)
            },
            { _, _ ->
                mViewModel.logEventWithGeofence("click_cancel_finish_button", reservation?.id)
                removeLoader()
            },
            false
        )
    }

    /**
     * The unit text decides the mode. "hr" switches to battery percent with a blank unit, a blank
     * unit switches to remaining distance with the metric unit, and anything else, including the
     * distance shown by remainingDistanceObserver, switches to remaining hours.
     */
    private fun toggleBatteryDisplay() {
        binding?.run {
            if (tvBatteryDistanceUnit.text == getString(R.string.hr)) {
                tvBatteryDistance.text = getString(R.string.percent, mViewModel.tripDetailsLiveData.value?.batteryStatus)
                tvBatteryDistanceUnit.text = " "
            } else if (tvBatteryDistanceUnit.text == " ") {
                tvBatteryDistance.text = mViewModel.remainingDistanceLiveData.value
                tvBatteryDistanceUnit.text = Locale.getDefault().getMetricUnit(requireContext())
            } else {
                tvBatteryDistanceUnit.text = getString(R.string.hr)
                // A missing remaining-time value is shown as 0.
                tvBatteryDistance.text = getTimeInDecimalFormat(mViewModel.timeRemainingInMinLiveData.value ?: 0)
            }
        }
    }

    /**
     * Every TripDetails update refreshes cost, battery and shortcode together.
     */
    private val costEstimateObserver = Observer<TripDetails> {
        showCostEstimate(it.costEstimate, it.currency)
        showBatteryState(it.batteryStatus)
        showShortcode(it.shortCode)
    }

    private val endConfirmationTripObserver = Observer<EndConfirmationTrip?> {
        endConfirmationTrip = it
    }

    /**
     * A parking-zone change restyles the finish button unless a finish request currently shows the
     * loader.
     */
    private val allowedParkingZoneObserver = Observer<SingleEvent<Boolean>> {
        if (it.isValueWasHandled) return@Observer
        // Keep the loader while a finish request is in progress
        if (binding?.btnFinishTrip?.currentState == 1) return@Observer
        setFinishButtonNormalState()
    }

    /**
     * Handled events are skipped, so an external stop is acted on only once.
     */
    private val externalStoppedObserver = Observer<SingleEvent<Reservation>> {
        if (!it.isValueWasHandled)
            it.value?.let { reservation -> endReservationExternally(reservation) }
    }

    /**
     * Each new distance also resets the battery toggle to its distance mode.
     */
    private val remainingDistanceObserver = Observer<String> {
        binding?.run {
            tvBatteryDistance.text = it
            tvBatteryDistanceUnit.text = Locale.getDefault().getMetricUnit(requireContext())
        }
    }

    /**
     * The tap listener captures this pass and opens the passes screen with it and an empty list;
     * the details box is made visible even when the title is null.
     */
    private val tripAdditionalInfoObserver = Observer<SingleEvent<ActivePassResponse>> {
        if (it.isValueWasHandled) return@Observer
        val activePass = it.value
        binding?.run {
            tvDetails.text = activePass?.getPassTitle()

            tvDetails.setOnClickListener { v ->
                v.context?.let { context ->
                    startActivity(PassesActivity.getIntent(context, activePass, arrayListOf()))
                }
            }

            lytTripDetails.visibility = View.VISIBLE
        }
    }

    private val showPassOrMinFareObserver = Observer<SingleEvent<Boolean>> {
        if (it.isValueWasHandled) return@Observer
        binding?.run {
            // A null value hides the details box, the same as false.
            lytTripDetails.visibility = if (it.value == true) View.VISIBLE else View.GONE
        }
    }

    /**
     * Minimum fare and per-time-unit fee are formatted with the trip currency, and newlines from
     * the pattern are flattened to one line.
     */
    private val showMinFareObserver = Observer<TripMinFareInfo> {
        val fee = getSumWithCurrency(it.currency, it.minFareValue.toPrice())
        val additionalFee = getString(
            R.string.min_price,
            getSumWithCurrency(it.currency, it.timeUnitFee.toPrice())
        )

        binding?.tvDetails?.apply {
            text = getString(R.string.min_trip_fare_pattern, fee, it.timeLimit, additionalFee)
                .replace("\n", " ")
        }

        // The drawable is cleared only when the box was not already visible, so an icon set while
        // it was showing stays.
        if (binding?.lytTripDetails?.visibility != View.VISIBLE) {
            binding?.tvDetails?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            binding?.lytTripDetails?.visibility = View.VISIBLE
        }
    }

    /**
     * Only the first message is shown; a null or empty list hides the warning.
     */
    private val reservationMessagesObserver = Observer<SingleEvent<List<Message>>> {
        if (it.isValueWasHandled) return@Observer
        binding?.tripWarningTv?.run {
            it.value?.getOrNull(0)
                ?.let { msg ->
                    visibility = View.VISIBLE
                    text = msg.message
                }
                ?: run { visibility = View.GONE }
        }
    }

    private val locationUpdateObserver = Observer<SingleEvent<Location>> {
        if (it.isValueWasHandled) return@Observer
        it.value?.let { location ->
            mViewModel.onLocationUpdate(location)
        }
    }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is started. Any result other than RESULT_OK, including back, restores
     * the finish button.
     */
    private val avoidFinesEducationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result?.resultCode == Activity.RESULT_OK) {
                finishTripAfterCurfew(mViewModel.reservation)
            } else {
                removeLoader()
            }
        }

    /**
     * Used by the host to lay out around this screen, falling back to lytInfo when the details box
     * is not visible and to 0 without a view.
     */
    fun getBottomOfTopItem(): Int {
        return if (binding?.lytTripDetails?.visibility == View.VISIBLE) {
            binding?.lytTripDetails?.bottom ?: 0
        } else {
            binding?.lytInfo?.bottom ?: 0
        }
    }

    fun getTopOfFinishButton() = binding?.btnFinishTrip?.top ?: 0

    /**
     * Returns whatever the ViewModel last published, or null before the first value.
     */
    fun getTripDetailsForReportIssue(): TripDetailsForReportIssue? {
        return mViewModel.tripDetailsForReportIssueLiveData.value
    }

    /**
     * The cost is always formatted with two decimals.
     */
    private fun showCostEstimate(currentCostEstimate: Float, currency: String?) {
        binding?.tvTotalAmount?.text = getString(
            R.string.total_usd,
            getSumWithCurrency(currency, currentCostEstimate, 2)
        )
    }

    private fun showBatteryState(percentage: Int) {
        binding?.batteryView?.setProgress(percentage)
    }

    /**
     * The colour changes only when the state differs, through checkTextColor.
     */
    private fun showTime(min: Long, sec: Long, isOutOfPassLimitTime: Boolean) {
        binding?.tvTripDuration?.run {
            text = String.format(
                getString(R.string.trip_duration_patters, min, sec)
            )
            checkTextColor(
                this,
                if (isOutOfPassLimitTime) R.color.error_color
                else R.color.trip_yellow_color
            )
        }
    }

    private fun checkTextColor(textView: TextView, requiredCompatRes: Int) {
        val updatedColor = ContextCompat.getColor(requireContext(), requiredCompatRes)
        // Compared against the current default colour so setTextColor runs only when the colour
        // actually changes.
        if (textView.textColors.defaultColor != updatedColor)
            textView.setTextColor(updatedColor)
    }

    private fun showShortcode(vehicleCode: String) {
        // Left-padded with '0' up to Const.SCOOTER_ID_PAD_START characters; padStart does not
        // shorten codes that are already longer.
        binding?.tvVehicleShortcode?.text = vehicleCode.padStart(Const.SCOOTER_ID_PAD_START, '0')
    }

    private fun finishTripAfterCurfew(reservation: Reservation?) {
        // With no confirmation received the code is null, so the trip ends straight away without
        // the dialog.
        if (endConfirmationTrip?.code == SOFT_CURFEW_CODE.toString()) {
            dialog = context?.getAlert(
                endConfirmationTrip?.title ?: "",
                endConfirmationTrip?.message ?: "",
                getString(R.string.end_ride_after_soft_curfew_dialog_positive),
                getString(R.string.end_ride_after_soft_curfew_dialog_negative),
                { dialog, _ ->
                    startEndTripFragment(reservation)
                    dialog.dismiss()
                }, false
            )
            dialog?.show()
            val alert = dialog
            // getButton returns null until the dialog is shown, so the negative listener is
            // replaced after show. This listener has to dismiss the dialog itself and also
            // restores the finish button.
            alert?.getButton(AlertDialog.BUTTON_NEGATIVE)?.setOnClickListener {
                removeLoader()
                alert.dismiss()
            }
        } else {
            startEndTripFragment(reservation)
        }
    }

    private fun startEndTripFragment(reservation: Reservation?) {
        // A null reservation ends nothing.
        reservation?.let { mainViewModel.endTrip(it, true) }
    }

    private fun endReservationExternally(reservation: Reservation) {
        // Detaching first ensures a later event cannot report the same external end again.
        mViewModel.externalStoppedReservation.removeObserver(externalStoppedObserver)
        mainViewModel.reservationEndedExternally(reservation)
    }

    /**
     * State 2 is the normal state. The enabled look is used only when the parking-zone value is
     * true; null or false gives the no-parking icon with the disabled background.
     */
    private fun setFinishButtonNormalState() {
        if (binding?.btnFinishTrip?.currentState != 2)
            binding?.btnFinishTrip?.currentState = 2
        (sharedViewModel.allowedParkingZone.value?.value == true)
            .let {
                styleFinishButton(
                    if(it) null else R.drawable.ic_no_parking,
                    if(it) R.color.color_button else R.color.white_100,
                    if(it) R.drawable.bg_button else R.drawable.bg_button_disabled,
                    if(it) R.color.bg_material_button else R.color.pale_purple
                )
            }
    }

    private fun styleFinishButton(
        @DrawableRes iconInt: Int?,
        @ColorRes textColorInt: Int,
        @DrawableRes backgroundInt: Int,
        @ColorRes backgroundTintListInt: Int
    ) {
        // Resource lookups need a context, so styling is skipped when the fragment is detached.
        if (context == null) return
        // Styles the inner MaterialButton with id button inside the loader view.
        binding?.btnFinishTrip?.findViewById<MaterialButton>(R.id.button)?.run {
            icon = iconInt?.let { res -> ContextCompat.getDrawable(context, res) }
            setTextColor(ContextCompat.getColor(context, textColorInt))
            background = ContextCompat.getDrawable(context, backgroundInt)
            backgroundTintList = ContextCompat.getColorStateList(context, backgroundTintListInt)
        }
    }

    fun removeLoader() {
        setFinishButtonNormalState()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so each return to the screen with GPS off logs the event again.
        verifyGPSConnection()
    }

    /**
     * The button reset runs before the reservation is read, so the finish button is in state 2
     * even when no reservation argument exists.
     */
    private fun startReservationUpdate() {
        showButtons()
        removeLoader()
        arguments?.getParcelableArg("com.weltatia.sp_reservations.RESERVATION", Reservation::class.java)?.let {
            // The ViewModel is given the argument reservation as an initial success before updates
            // start, so the views can fill before the first fetch.
            mViewModel.onUpdateReservationSuccess(it)
            mViewModel.startReservationUpdate(it)

            logAnalyticsEventUseCase.invoke("ride in progress screen opens", "reservation_id", it.id)
        }
    }

    /**
     * Clears the pass first, so a later restart does not reuse it.
     */
    fun stopReservationUpdate() {
        mViewModel.activePass = null
        mViewModel.stopReservationUpdate()
    }

    private fun verifyGPSConnection() {
        val manager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only an analytics event is sent; the user is not prompted.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            logAnalyticsEventUseCase.invoke("trip_in_progress_location_permission_off", arguments)
        }
    }

    override fun onDestroy() {
        // Logs the exit with the full arguments bundle before the fragment is torn down.
        logAnalyticsEventUseCase.invoke("ride-in-progress screen exits", arguments)

        super.onDestroy()
    }
}
