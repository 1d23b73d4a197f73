/*
 * Tracks a trip in progress: it polls the reservation every ten seconds on the main looper, turns
 * each fetched reservation into LiveData for the trip screen, and runs a one-second timer that
 * derives elapsed time from the reservation's creation time. startReservationUpdate begins the
 * poll loop, and each successful poll queues the next. The loop ends through stopReservationUpdate
 * or when a poll shows the reservation stopped. A generation counter lets a stop void a poll
 * already in flight. Pass and minimum-fare state feed both the timer ticks and the fare LiveData,
 * and analytics events are tagged with the geo zone of the last known location.
 */
package com.weltatia.sp_reservations.fragments.trip.progress

import android.location.Location
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.segment.analytics.Properties
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.enums.GeoZoneType
import com.weltatia.sp_reservations.extensions.isLimitedParkingZone
import com.weltatia.sp_reservations.extensions.isNoParkingAndSlowRidingZone
import com.weltatia.sp_reservations.extensions.isNoParkingZone
import com.weltatia.sp_reservations.extensions.isNoRidingZone
import com.weltatia.sp_reservations.extensions.isNoScooterZone
import com.weltatia.sp_reservations.extensions.isOperationalZone
import com.weltatia.sp_reservations.extensions.isParkingIncentiveZone
import com.weltatia.sp_reservations.extensions.isParkingZone
import com.weltatia.sp_reservations.extensions.isSlowRidingZone
import com.weltatia.sp_reservations.models.TripDetails
import com.weltatia.sp_reservations.models.TripDetailsForReportIssue
import com.weltatia.sp_reservations.models.TripDuration
import com.weltatia.sp_reservations.models.TripMinFareInfo
import com.weltatia.sp_reservations.utils.GeoZoneHelper
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.isPassValid
import com.weltatia.sp_reservations.utils.toLatLng
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.utils.ui.toPrice
import com.weltatia.superreservations.SuperReservations
import com.weltatia.superreservations.extensions.toPollingErrorEvent
import com.weltatia.superreservations.extensions.getBatteryDistance
import com.weltatia.superreservations.extensions.createdTime
import com.weltatia.superreservations.extensions.getEndConfirmationKey
import com.weltatia.superreservations.extensions.parsedShortCode
import com.weltatia.superreservations.extensions.parsedVehicleId
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.ActivePassResponse
import com.weltatia.superreservations.response.EndConfirmationTrip
import com.weltatia.superreservations.response.Message
import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.services.VehiclesApi
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reservation fetching, analytics logging and the avoid-fines check go through
 * tripInProgressUseCases, while geoZoneHelper classifies locations for logEventWithGeofence.
 */
class TripInProgressViewModel(
    private val tripInProgressUseCases: TripInProgressUseCases,
    var api: SuperReservations,
    var vehicleApi: VehiclesApi,
    var geoZoneHelper: GeoZoneHelper,
    val preferencesHelper: PreferencesHelper,
    internetHandler: InternetHandler,
) : BaseViewModel(internetHandler) {

    /**
     * Posted once a second from the timer thread while the timer runs.
     */
    val durationLiveData = MutableLiveData<TripDuration>()
    val tripDetailsLiveData = MutableLiveData<TripDetails>()
    val tripDetailsForReportIssueLiveData = MutableLiveData<TripDetailsForReportIssue>()
    /**
     * Fires when a poll finds the reservation already stopped with success; the poll loop ends at
     * that point.
     */
    val externalStoppedReservation = MutableLiveData<SingleEvent<Reservation>>()
    val remainingDistanceLiveData = MutableLiveData<String>()
    val timeRemainingInMinLiveData = MutableLiveData<Int>()
    val endConfirmationTripLiveData = MutableLiveData<EndConfirmationTrip>()
    private val _reservationMessages = MutableLiveData<SingleEvent<List<Message>>>()
    val reservationMessages: LiveData<SingleEvent<List<Message>>> = _reservationMessages
    internal val _activePassInfoLiveData = MutableLiveData<SingleEvent<ActivePassResponse>>()
    val activePassInfoLiveData: LiveData<SingleEvent<ActivePassResponse>> = _activePassInfoLiveData
    private val _tripMinFareInfoLiveData = MutableLiveData<TripMinFareInfo>()
    val tripMinFareInfoLiveData: LiveData<TripMinFareInfo> = _tripMinFareInfoLiveData
    private val _showPassOrMinFare = MutableLiveData<SingleEvent<Boolean>>()
    val showPassOrMinFare: LiveData<SingleEvent<Boolean>> = _showPassOrMinFare
    var currentLocation: Location? = null
    private var reservationDurationTimer: Timer? = null
    /**
     * Epoch milliseconds the duration timer counts from; it stays 0 until the first timer is
     * scheduled, which showTripFare uses to pick its time source.
     */
    private var startReservationTime = 0L
    private val updateReservationHandler = Handler(Looper.getMainLooper())
    private val updateReservationRunnable = Runnable { updateReservation() }
    /**
     * Counts only "click_confirm_finish_button" events and is sent as ATTEMPT_NUMBER.
     */
    private var confirmFinishRideClickNumber = 0
    /**
     * Bumped by stopReservationUpdate; a poll compares the value captured before fetching with the
     * current one and drops its result when they differ.
     */
    @Volatile
    private var reservationUpdateGeneration = 0
    var finishButtonClickNumber = 0
    /**
     * Setting a non-null pass posts it through showActivePass when its offer is valid; setting
     * null only clears the field and posts nothing.
     */
    var activePass: ActivePassResponse? = null
        set(value) {
            field = value
            if (value != null) showActivePass(value)
        }

    var reservation: Reservation? = null

    /**
     * Evaluated on every read against the current reservation, which is still null before
     * startReservationUpdate.
     */
    val getAvoidFinesEducationRequired
        get() : Boolean {
            return tripInProgressUseCases.getAvoidFinesEducationRequiredUseCase(reservation)
        }

    /**
     * Drops a queued poll and stops the timer thread so neither outlives the ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        updateReservationHandler.removeCallbacks(updateReservationRunnable)
        reservationDurationTimer?.cancel()
    }

    /**
     * The Timer fires at once and then every 1000 ms on its own thread, hence postValue; each tick
     * recomputes elapsed time from startReservationTime instead of counting ticks.
     */
    private fun scheduleDurationTimer(startTime: Long) {
        startReservationTime = startTime

        reservationDurationTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // Whole seconds, e.g. 125,000 ms becomes 125, shown as minute 2 and second 5.
                    val durationSeconds = getTripDurationMillis() / 1000

                    val minute = durationSeconds / 60
                    val second = durationSeconds % 60

                    // With a freeRideTimeLimit of 10, 600 seconds is still within the limit and
                    // 601 is out; a missing limit becomes 0, so any second past zero counts as
                    // out.
                    val isOutOfPassLimitTime = if (activePass != null) {
                        TimeUnit.MINUTES.toSeconds(minute) + second > TimeUnit.MINUTES.toSeconds(
                            activePass?.passOffer?.passOfferType?.freeRideTimeLimit?.toLong() ?: 0
                        )
                    } else false

                    // Only without a pass: with timeLimit 5 this turns true at 5:00, and before
                    // any min-fare info is posted the -1 fallback makes it true from minute 0.
                    val canShowPassPopUp = if (activePass == null){
                        minute >= (_tripMinFareInfoLiveData.value?.timeLimit ?: -1)
                    } else{
                        false
                    }
                    durationLiveData.postValue(
                        TripDuration(minute, second, isOutOfPassLimitTime, canShowPassPopUp)
                    )
                }
            }, 0, 1000)
        }
    }

    /**
     * abs keeps the value non-negative when the device clock is behind the start time.
     */
    private fun getTripDurationMillis(): Long {
        return abs(System.currentTimeMillis() - startReservationTime)
    }

    // Polls the reservation again after 10 seconds
    private fun scheduleReservationUpdate() {
        updateReservationHandler.postDelayed(updateReservationRunnable, 10 * 1000L)
    }

    /**
     * Fetches immediately; later fetches are queued by the result handling.
     */
    fun startReservationUpdate(reservation: Reservation) {
        this.reservation = reservation
        updateReservation()
    }

    private fun updateReservation() {
        // Read on the calling (main) thread, so a stop made before the IO coroutine runs counts.
        val generation = reservationUpdateGeneration
        launch {
            val reservationId = reservation?.id.orEmpty()
            val response = tripInProgressUseCases.getReservationUseCase(reservationId, true)
            // A stop made while the request was outstanding changes the generation, so the stale
            // response neither posts data nor queues another poll.
            if (generation != reservationUpdateGeneration) return@launch
            when (response) {
                is Resource.Error -> {
                    // The error body, or the message when there is none, is logged with the
                    // request path, and polling retries after the normal delay.
                    tripInProgressUseCases.logAnalyticsEventUseCase(
                        "polling_error",
                        Properties().toPollingErrorEvent(
                            reservation?.id.orEmpty(),
                            "/reservation-api/reservations/" + reservation?.id.orEmpty(),
                            response.errorBodyString ?: response.message
                        )
                    )
                    scheduleReservationUpdate()
                }
                else -> {
                    // Every non-error Resource is treated as a result; if it carries no
                    // reservation, onUpdateReservationSuccess returns before queuing another poll,
                    // so polling stops.
                    onUpdateReservationSuccess(response.data)
                }
            }
        }
    }

    /**
     * Public, so a reservation obtained elsewhere goes through the same steps as a poll, including
     * queuing the next one.
     */
    fun onUpdateReservationSuccess(reservationResponse: Reservation?) {
        if (reservationResponse == null) return

        reservation = reservationResponse

        tripDetailsForReportIssueLiveData.postValue(
            TripDetailsForReportIssue(
                reservationResponse.parsedShortCode(),
                reservationResponse.parsedVehicleId(),
                reservationResponse.id
            )
        )

        // Runs before the stop check, so fare state is refreshed even for a reservation that has
        // just ended.
        showTripFare(reservationResponse)

        // Both a stop object and stopStatus "success" are required; any other stop state keeps the
        // trip running and polling going.
        if (reservationResponse.stop != null && reservationResponse.stopStatus == "success") {
            // The reference is left set here, so a later call does not start a new timer unless
            // stopReservationUpdate clears it first.
            reservationDurationTimer?.apply {
                cancel()
                purge()
            }
            externalStoppedReservation.postValue(SingleEvent(reservationResponse))
            return
        }

        endConfirmationTripLiveData.postValue(reservationResponse.getEndConfirmationKey())

        reservationResponse.getBatteryDistance()?.let { distance ->
            remainingDistanceLiveData.postValue(distance)
        }

        reservationResponse.timeRemainingInMin?.let { timeRemainingInMin ->
            timeRemainingInMinLiveData.postValue(timeRemainingInMin)
        }

        // A missing cost becomes a price of 0f; battery, short code and currency pass through as
        // received.
        tripDetailsLiveData.postValue(
            TripDetails(
                reservationResponse.currentCostDetails?.amount?.toPrice() ?: 0f,
                reservationResponse.batteryCharge,
                reservationResponse.parsedShortCode(),
                reservationResponse.currentCostDetails?.currency
            )
        )

        // Each pass through this point queues one follow-up poll, ten seconds out.
        scheduleReservationUpdate()

        // Starts the timer once, from the creation time; without a createdTime the timer never
        // starts and startReservationTime stays 0.
        if (reservationDurationTimer == null) {
            reservationResponse.createdTime()?.let { createdTimeLong ->
                scheduleDurationTimer(createdTimeLong)
            }
        }
        _reservationMessages.postValue(SingleEvent(reservationResponse.messages))
    }

    /**
     * Nothing is posted while a pass is active. Before the timer starts, elapsed time comes from
     * createdTime, and a missing createdTime falls back to now, giving 0 minutes.
     */
    private fun showTripFare(reservation: Reservation) {
        if (activePass != null) return
        val durationInMinutes = TimeUnit.MILLISECONDS.toMinutes(
            if (startReservationTime == 0L) {
                abs(System.currentTimeMillis() - (reservation.createdTime() ?: System.currentTimeMillis()))
            } else {
                getTripDurationMillis()
            }
        )
        // With minFleetChargeMin 5, a trip 7 minutes old posts false to showPassOrMinFare, while
        // one 3 minutes old posts TripMinFareInfo with the rate-plan values; a missing rate plan
        // counts as 0 minutes and takes the first branch.
        if (durationInMinutes >= (reservation.ratePlan?.minFleetChargeMin ?: 0)) {
            _showPassOrMinFare.postValue(SingleEvent(false))
        } else {
            launch(Dispatchers.Default) {
                _tripMinFareInfoLiveData.postValue(
                    TripMinFareInfo(
                        reservation.ratePlan?.minFleetChargeMin ?: 0,
                        reservation.ratePlan?.minFleetChargeAmount ?: 0,
                        reservation.ratePlan?.timeUnitFee ?: 0,
                        reservation.ratePlan?.currency,
                    )
                )
            }
        }
    }

    /**
     * Invalidates any poll in flight, removes the queued one and clears the timer, so a later
     * successful poll schedules a fresh timer.
     */
    fun stopReservationUpdate() {
        reservationUpdateGeneration++
        updateReservationHandler.removeCallbacks(updateReservationRunnable)
        reservationDurationTimer?.cancel()
        reservationDurationTimer = null
    }

    /**
     * The attempt number is captured before the coroutine starts, so rapid clicks each log their
     * own count.
     */
    fun logEventWithGeofence(event: String, reservationId: String?) {
        if (event == "click_confirm_finish_button") confirmFinishRideClickNumber++
        val attemptNumber = confirmFinishRideClickNumber
        launch {
            // With no known location or no zone from the helper, the event is not logged at all.
            getGeoZoneType()?.let { geoZoneType ->
                val properties =
                    Properties().apply {
                        putValue(
                            "zones",
                            when {
                                geoZoneType.isOperationalZone -> "operational_zone "
                                geoZoneType.isNoParkingZone -> "no_parking_zone"
                                geoZoneType.isNoRidingZone -> "no_riding_zone"
                                geoZoneType.isSlowRidingZone -> "slow_ride_zone"
                                geoZoneType.isNoScooterZone -> "no_scooter_zone"
                                geoZoneType.isNoParkingAndSlowRidingZone -> "no_parking_slow_ride_zone"
                                geoZoneType.isLimitedParkingZone -> "limited_parking_zone"
                                geoZoneType.isParkingZone -> "parking_zone"
                                geoZoneType.isParkingIncentiveZone -> "incentivized_parking_zone"
                                else -> null
                            }
                        )
                        putValue("com.weltatia.sp_reservations.RESERVATION_ID", reservationId)
                        // Coordinates and accuracy are added only for the confirm-finish event,
                        // and only once a location has been received.
                        if (event == "click_confirm_finish_button") {
                            putValue("ATTEMPT_NUMBER", attemptNumber)
                            currentLocation?.let { loc ->
                                putValue("latitude", loc.latitude)
                                putValue("longitude", loc.longitude)
                                putValue("gps_accuracy", loc.accuracy)
                            }
                        }
                    }
                tripInProgressUseCases.logAnalyticsEventUseCase(event, properties)
            }
        }
    }

    /**
     * Runs on Dispatchers.Default and reads currentLocation there, so it uses whatever location is
     * set when the block runs.
     */
    private suspend fun getGeoZoneType(): GeoZoneType? {
        return withContext(Dispatchers.Default) {
            currentLocation?.run {
                geoZoneHelper.getGeoZoneType(toLatLng())
            }
        }
    }

    fun onFinishButtonClick() {
        finishButtonClickNumber++
    }

    /**
     * Posts the pass only when its offer passes isPassValid; a pass with no offer is ignored.
     */
    private fun showActivePass(activePassResponse: ActivePassResponse) {
        launch(Dispatchers.Default) {
            activePassResponse.passOffer?.let { thePassOffer ->
                if (thePassOffer.isPassValid()) {
                    _activePassInfoLiveData.postValue(SingleEvent(activePassResponse))
                }
            }
        }
    }

    /**
     * Keeps the latest fix for geofence classification and the confirm-finish coordinates.
     */
    fun onLocationUpdate(location: Location) {
        currentLocation = location
    }
}
