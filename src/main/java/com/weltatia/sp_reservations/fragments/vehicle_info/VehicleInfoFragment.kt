/*
 * Shows one vehicle's battery, shortcode, image and price, and drives its book and cancel
 * controls. showVehicle fills the views and passes the vehicle to VehicleInfoViewModel, which
 * emits BookingState values. initStateFlow turns each state into button, tint and progress
 * changes. The activity-scoped SharedMainViewModel does the booking and cancel requests; its
 * LiveData results are sent back into mViewModel, which then emits the next state. The shared
 * vehicleRequestingBooking is set on a book click and read to decide whether the button may be
 * enabled.
 */
package com.weltatia.sp_reservations.fragments.vehicle_info

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.main.SharedMainViewModel
import com.weltatia.sp_reservations.databinding.FragmentVehicleInfoBinding
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.sp_reservations.utils.getTimeInDecimalFormat
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.utils.ui.toPrice
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.superreservations.extensions.batteryDistance
import com.weltatia.superreservations.extensions.getMetricUnit
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Booking
import com.weltatia.superreservations.response.RatePlan
import com.weltatia.superreservations.response.TaxType
import com.weltatia.superreservations.response.Vehicle
import java.util.Locale
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class VehicleInfoFragment : BaseFragment<VehicleInfoViewModel>(), ButtonWithLoader.IButtonWithLoaderListener {

    override val mViewModel: VehicleInfoViewModel by viewModel()
    /**
     * Activity-scoped, so the pending booking request and its results outlive this fragment's
     * view, unlike the Koin-provided mViewModel.
     */
    private val sharedMainViewModel by activityViewModels<SharedMainViewModel>()

    override val screenTag: String = "Vehicle info"
    /**
     * Assigned in onCreateView; showVehicle and every state handler write through it, so they must
     * not run before the view exists.
     */
    lateinit var binding: FragmentVehicleInfoBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVehicleInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection starts before the LiveData observers are registered, and is bound to the view
        // lifecycle like them.
        initStateFlow()
        with(binding) {
            sharedMainViewModel.scanEnabledLD.observe(viewLifecycleOwner, scanEnabledObserver)
            sharedMainViewModel.scooterBookingFailureLD.observe(viewLifecycleOwner, scooterBookingFailureObserver)
            sharedMainViewModel.scooterBookingLD.observe(viewLifecycleOwner, scooterBookingObserver)
            sharedMainViewModel.cancelBookingFailureLD.observe(viewLifecycleOwner, cancelBookingFailureObserver)
            sharedMainViewModel.cancelBookingSuccessLD.observe(viewLifecycleOwner, cancelBookingObserver)
            mViewModel.bookingCountdownLD.observe(viewLifecycleOwner, bookingCountdownObserver)
            // All three views step through the same display cycle in toggleBatteryDisplay.
            batteryView.setOnClickListener { toggleBatteryDisplay(mViewModel.currentVehicle) }
            tvBatteryDistance.setOnClickListener { toggleBatteryDisplay(mViewModel.currentVehicle) }
            tvBatteryDistanceUnit.setOnClickListener { toggleBatteryDisplay(mViewModel.currentVehicle) }
            bookingView.bookButton.buttonWithLoaderListener = this@VehicleInfoFragment
            // Applies the current scan flag at once, because scanEnabledObserver skips events
            // already marked handled; a null flag leaves the button as it is.
            sharedMainViewModel.isScanEnabled?.let { bookingView.bookButton.setButtonEnabled(it) }
            bookingView.cancelIcon.setOnClickListener {
                // Does nothing when no booking is displayed; otherwise the local state moves to
                // canceling and the shared model sends the request, whose outcome returns through
                // the cancel observers.
                val booking = mViewModel.getDisplayedBooking() ?: return@setOnClickListener
                mViewModel.cancelBooking()
                sharedMainViewModel.cancelBooking(booking)
            }
        }
    }

    /**
     * Hides the active-booking group and its cancel progress, and restores the default button tint
     * that onScooterBooked replaces.
     */
    private fun resetActiveBooking() {
        with(binding.bookingView) {
            toggleCancelProgress(false)
            activeBookingGroup.visibility = View.GONE
            bookButton.backgroundTintList = context?.getColorStateList(R.color.enabled_white_disabled_grey)
        }
    }

    private fun initStateFlow() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Tied to the view: collection ends with it, so a new view does not add a second
            // collector, and every state is rendered through the current view binding.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                mViewModel.bookingState.collect { state ->
                    when (state) {
                        is VehicleInfoViewModel.BookingState.NotBookable -> onNotBookableScooter()
                        is VehicleInfoViewModel.BookingState.Bookable -> onBookableScooter(state.isCountdownExpired)
                        is VehicleInfoViewModel.BookingState.Disabled -> onBookingDisabled()
                        is VehicleInfoViewModel.BookingState.Requesting -> onRequestingBooking()
                        is VehicleInfoViewModel.BookingState.Booked -> onScooterBooked(state.booking)
                        is VehicleInfoViewModel.BookingState.Canceling -> onCancellingBooking()
                    }
                }
            }
        }
    }

    private fun onCancellingBooking() {
        toggleCancelProgress(true)
    }

    /**
     * INVISIBLE keeps the icon's space while the progress shows, so the row does not shift.
     */
    private fun toggleCancelProgress(isLoading: Boolean) {
        with(binding.bookingView) {
            cancelIcon.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
            cancelProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    private fun onBookingDisabled() {
        setBookingButtonEnabled(false)
    }

    private fun onRequestingBooking() {
        updateBookingButtonVisibility(buttonVisibility = View.VISIBLE, textVisibility = View.GONE)
        // ButtonWithLoader states used here: 1 while requesting, 2 when bookable, 3 when booked.
        binding.bookingView.bookButton.currentState = 1
    }

    private fun updateBookingButtonVisibility(buttonVisibility: Int, textVisibility: Int) {
        with(binding.bookingView) {
            bookButton.visibility = buttonVisibility
            bookButtonTextGroup.visibility = textVisibility
        }
    }

    private fun onNotBookableScooter() {
        resetActiveBooking()
        updateBookingButtonVisibility(View.GONE, View.GONE)
    }

    private fun onBookableScooter(isCountdownExpired: Boolean) {
        resetActiveBooking()
        updateBookingButtonVisibility(View.VISIBLE, View.VISIBLE)
        binding.bookingView.bookButton.currentState = 2
        // Each Bookable state with an expired countdown notifies the shared model again.
        if (isCountdownExpired) sharedMainViewModel.onBookingCountdownExpired()
    }

    private fun onScooterBooked(booking: Booking?) {
        // A null booking still shows the booked layout but skips the shared countdown notice.
        booking?.let(sharedMainViewModel::onBookingCountdownDisplayed)
        updateBookingButtonVisibility(buttonVisibility = View.VISIBLE, textVisibility = View.GONE)
        with(binding.bookingView) {
            activeBookingGroup.visibility = View.VISIBLE
            bookButton.backgroundTintList =
                ColorStateList.valueOf(bookButton.context.getColor(R.color.light_midnight))
            bookButton.currentState = 3
        }
        toggleCancelProgress(isLoading = false)
    }

    /**
     * The unit label's text is the only record of the current mode. Starting from the metric unit
     * set by showVehicle, one tap reaches the else branch and shows time remaining with the hours
     * label, the next shows the charge percentage with a blank unit, and the next goes back to
     * distance and metric unit.
     */
    private fun toggleBatteryDisplay(vehicle: Vehicle) {
        with(binding) {
            val currentBatteryDisplay = tvBatteryDistanceUnit.text
            when (currentBatteryDisplay) {
                getString(R.string.hr) -> {
                    tvBatteryDistance.text = getString(R.string.percent, vehicle.batteryCharge)
                    tvBatteryDistanceUnit.text = " "
                }
                " " -> {
                    tvBatteryDistance.text = vehicle.batteryDistance
                    tvBatteryDistanceUnit.text = Locale.getDefault().getMetricUnit(requireContext())
                }
                else -> {
                    tvBatteryDistanceUnit.text = getString(R.string.hr)
                    tvBatteryDistance.text = getTimeInDecimalFormat(vehicle.timeRemainingInMin)
                }
            }
        }
    }

    /**
     * Touches binding, so it must be called after onCreateView. The views are filled even when the
     * fragment is not added, but the view model only gets the vehicle when it is.
     */
    fun showVehicle(
        vehicle: Vehicle,
        ratePlan: RatePlan
    ) {
        with(binding) {
            batteryView.batteryProgressColorResId = R.color.white_100
            batteryView.setProgress(vehicle.batteryCharge)
            tvBatteryDistance.text = vehicle.batteryDistance
            tvBatteryDistanceUnit.text = Locale.getDefault().getMetricUnit(requireContext())
            tvVehicleShortcode.text = vehicle.getShortcode()
            tvPrice.text = getTitle(ratePlan)

            ivScooter.setImageResource(
                if (vehicle.seatInstalled) {
                    R.drawable.ic_seated_scooter
                } else {
                    R.drawable.ic_scooter
                }
            )
            bookingView.bookingDurationTv.text = context?.getString(
                R.string.free_for_mins,
                mViewModel.getBookingLength(vehicle)
            )
            // The taxes note shows only for an exclusive tax with at least one fee; an inclusive
            // tax or a null or empty fee list hides it.
            tvTaxes.visibility = if (ratePlan.tax?.type == TaxType.EXCLUSIVE.type && !ratePlan.fees.isNullOrEmpty()) View.VISIBLE else View.GONE

            if (isAdded) {
                // The shared pending vehicle lets the view model tell whether this vehicle's
                // booking is already being requested.
                mViewModel.setVehicle(vehicle, sharedMainViewModel.vehicleRequestingBooking)
            }
        }
    }

    /**
     * Two formats. With a minimum fleet charge, one line gives the minimum amount, its minutes and
     * the per-minute rate, which counts as 0 when timeUnitFee is null. Without one, the unlock fee
     * and the per-minute fee go on separate lines.
     */
    fun getTitle(ratePlan: RatePlan): String {
        val minPlan = ratePlan.minFleetChargeAmount?.let {
            val minAmount =
                getSumWithCurrency(ratePlan.currency, it.toPrice())
            val minRate =
                getSumWithCurrency(ratePlan.currency, ratePlan.timeUnitFee?.toPrice() ?: 0f)
            getString(
                R.string.min_trip_fare_pattern,
                minAmount,
                ratePlan.minFleetChargeMin,
                resources.getString(R.string.min_price, minRate)
            )
        }
        return if (minPlan != null) {
            minPlan
        } else {
            val unlock = ratePlan.flatFee?.let {
                resources.getString(
                    R.string.unlock_price,
                    getSumWithCurrency(ratePlan.currency, it.toPrice())
                )
            }
            val minutes = ratePlan.timeUnitFee?.let {
                resources.getString(
                    R.string.min_price,
                    getSumWithCurrency(ratePlan.currency, it.toPrice())
                )
            }
            "$unlock\n$minutes"
        }
    }

    override fun buttonClicked() {
        // Set before the request starts, so onScanEnabledStatusChanged can tell which vehicle
        // holds the pending booking.
        sharedMainViewModel.vehicleRequestingBooking = mViewModel.currentVehicle
        mViewModel.onScooterBookingStarted()
    }

    private fun onScanEnabledStatusChanged(isScanEnabled: Boolean) {
        // Enabled only when scanning is on and either nothing is pending or the pending vehicle
        // equals this one. For example, scanning on with vehicle A pending while B is shown gives
        // false.
        val isCurrentVehicleBookable =
            isScanEnabled && ((sharedMainViewModel.vehicleRequestingBooking == null || sharedMainViewModel.vehicleRequestingBooking == mViewModel.currentVehicle))
        setBookingButtonEnabled(isCurrentVehicleBookable)
    }

    private fun setBookingButtonEnabled(isEnabled: Boolean) {
        with(binding.bookingView) {
            bookButton.setButtonEnabled(isEnabled)
            reserveTv.isEnabled = isEnabled
            bookingDurationTv.isEnabled = isEnabled
        }
    }

    /**
     * Events already marked handled are ignored. A null value is also ignored, so the button keeps
     * its state.
     */
    private val scanEnabledObserver: Observer<SingleEvent<Boolean>> = Observer {
        if (it.isValueWasHandled) return@Observer
        it.value?.let(::onScanEnabledStatusChanged)
    }

    /**
     * Writes the countdown text straight into the view. Booking state is not changed here.
     */
    private val bookingCountdownObserver: Observer<SingleEvent<String>> = Observer {
        if (it.isValueWasHandled) return@Observer
        it.value?.let { countDown ->
            binding.bookingView.countdownTv.text = getString(R.string.reserved_for, countDown)
        }
    }

    private val scooterBookingObserver: Observer<SingleEvent<Booking>> = Observer {
        if (it.isValueWasHandled) return@Observer
        // The booking value is passed on even when null; mViewModel decides the next state.
        mViewModel.onBookingSuccess(it.value)
    }

    /**
     * No handled check here: each delivered error goes to the view model with its code.
     */
    private val scooterBookingFailureObserver: Observer<Resource.Error<Booking>> = Observer {
        mViewModel.onBookingFailure(it.errorCode)
    }

    private val cancelBookingFailureObserver: Observer<Resource.Error<Any?>> = Observer {
        mViewModel.onCancelBookingFailure(it.errorCode)
    }

    /**
     * Gated like the other SingleEvent observers, so an event already marked handled does not
     * trigger a second success.
     */
    private val cancelBookingObserver: Observer<SingleEvent<Unit>> = Observer {
        if (it.isValueWasHandled) return@Observer
        mViewModel.onCancelBookingSuccess()
    }
}
