/*
 * Tracks whether the shown vehicle can be booked and runs a once-per-second countdown for an
 * active booking. setVehicle clears the local booking and derives a BookingState; the reserve,
 * cancel, success and failure calls then move that state. Entering Booked starts a main-thread
 * Handler loop that posts "mm:ss" text events until the booking stops being active or runs out,
 * which drops the state to Bookable. The loop is removed when the lifecycle owner is destroyed.
 */
package com.weltatia.sp_reservations.fragments.vehicle_info

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.segment.analytics.Properties
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.response.Booking
import com.weltatia.superreservations.response.Vehicle
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class VehicleInfoViewModel(
    private val vehicleInfoUseCases: VehicleInfoUseCases,
	private val tokenStorage: TokenStorage,
	internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {
	/**
	 * Requesting and Canceling are set while a request is in flight; Disabled means a different
	 * vehicle is mid-request.
	 */
	sealed class BookingState {
		object NotBookable : BookingState()
		data class Bookable(val isCountdownExpired: Boolean = false) : BookingState()
		object Requesting : BookingState()
		data class Booked(val booking: Booking?) : BookingState()
		object Canceling : BookingState()
		object Disabled : BookingState()
	}

	/**
	 * Set by onBookingSuccess and cleared on setVehicle, expiry or cancel; while set it takes
	 * precedence over the cached rider's latest booking.
	 */
	private var activeBooking: Booking? = null

	lateinit var currentVehicle: Vehicle

	private val _bookingState = MutableStateFlow<BookingState>(BookingState.NotBookable)
	val bookingState: StateFlow<BookingState> = _bookingState
	
	private val _bookingCountdownLD = MutableLiveData<SingleEvent<String>>()
	val bookingCountdownLD: LiveData<SingleEvent<String>> = _bookingCountdownLD

	private val countdownHandler = Handler(Looper.getMainLooper())
	private val countdownRunnable = Runnable {
		val booking = activeBooking ?: vehicleInfoUseCases.getCachedRiderUseCase().data?.latestBooking
		if (booking == null) {
			return@Runnable
		} else if (booking.isActive != true) {
			onBookingExpiredOrCancelled(true)
		} else {
			// Formatting the remaining millis as a UTC time gives minutes and seconds, e.g. 125000
			// ms becomes "02:05".
			SimpleDateFormat("mm:ss", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }.let { sdf ->
				val calendar = Calendar.getInstance()
				val millisRemaining = booking.getRemainingTimeMillis()
				if (millisRemaining <= 0) {
					onBookingExpiredOrCancelled(true)
				} else {
					calendar.timeInMillis = millisRemaining
					_bookingCountdownLD.postValue(SingleEvent(sdf.format(calendar.time)))
					// Reschedules only while Booked, so leaving that state stops the loop after
					// the current tick.
					if (_bookingState.value is BookingState.Booked) updateCountdown(1000L)
				}
			}
		}
	}

	fun getDisplayedBooking() = activeBooking ?: vehicleInfoUseCases.getCachedRiderUseCase().data?.latestBooking

	fun setVehicle(vehicle: Vehicle, vehicleRequestingBooking: Vehicle?) {
		activeBooking = null
		currentVehicle = vehicle
		refreshBookingState(vehicleRequestingBooking)
	}

	private fun refreshBookingState(vehicleRequestingBooking: Vehicle? = null) {
		_bookingState.value = when {
			!tokenStorage.isAuthorizedUser -> BookingState.NotBookable
			// Branch order matters: a pending request for this vehicle wins over any booked flag,
			// and a request for another vehicle disables this one.
			vehicleRequestingBooking == currentVehicle -> BookingState.Requesting
			vehicleRequestingBooking != null && vehicleRequestingBooking != currentVehicle -> BookingState.Disabled
			(activeBooking?.vehicle?.endsWith(currentVehicle.id) ?: currentVehicle.isBooked) -> {
				// With a local booking, Booked means its vehicle string ends with this vehicle's
				// id; otherwise the vehicle's own isBooked flag decides.
				BookingState.Booked(getDisplayedBooking()).also { updateCountdown() }
			}
			currentVehicle.isBookable -> BookingState.Bookable()
			else -> BookingState.NotBookable
		}
	}

	private fun onBookingExpiredOrCancelled(isCountdownExpired: Boolean) {
		activeBooking = null
		_bookingState.value = BookingState.Bookable(isCountdownExpired)
	}
	
	private fun updateCountdown(delay: Long = 0L) {
		// On Q and newer a pending tick is kept, so a second loop is not started; on older
		// versions any pending tick is removed and reposted instead.
		val countdownIsRunning: Boolean = when {
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> countdownHandler.hasCallbacks(countdownRunnable)
			else -> false.also { removeCountdownCallback() }
		}
		
		if (countdownIsRunning) return
		else countdownHandler.postDelayed(countdownRunnable, delay)
	}
	
	private fun removeCountdownCallback() = countdownHandler.removeCallbacks(countdownRunnable)
	
	override fun onDestroy(owner: LifecycleOwner) {
		removeCountdownCallback()
		super.onDestroy(owner)
	}
	
	/**
	 * bookingLength is in seconds and is truncated to whole minutes, e.g. 900 gives 15 and null
	 * gives 0.
	 */
	fun getBookingLength(vehicle: Vehicle) =
		TimeUnit.SECONDS.toMinutes(vehicle.bookingLength?.toLong() ?: 0L)
	
	fun onScooterBookingStarted() {
		_bookingState.value = BookingState.Requesting
		vehicleInfoUseCases.logAnalyticsEventUseCase("booking_reserve_button_clicked")
	}
	
	fun onBookingSuccess(booking: Booking?) {
		activeBooking = booking
		refreshBookingState()
	}
	
	/**
	 * Passes false so the UI can tell a user cancel from an expired countdown.
	 */
	fun onCancelBookingSuccess() = onBookingExpiredOrCancelled(false)
	
	fun onBookingFailure(errorCode: String?) {
		// Recomputes from the unchanged data with no requesting vehicle, replacing Requesting or
		// Canceling.
		refreshBookingState()
		logBookingError("booking_start_error", errorCode)
	}
	
	fun onCancelBookingFailure(errorCode: String?) {
		refreshBookingState()
		logBookingError("booking_cancel_error", errorCode)
	}
	
	fun cancelBooking() {
		_bookingState.value = BookingState.Canceling
		vehicleInfoUseCases.logAnalyticsEventUseCase("booking_cancel_button_clicked")
	}
	
	private fun logBookingError(segmentEvent: String, errorCode: String?) {
		vehicleInfoUseCases.logAnalyticsEventUseCase(segmentEvent, Properties().apply {
			put("error_code", errorCode)
		})
	}
}
