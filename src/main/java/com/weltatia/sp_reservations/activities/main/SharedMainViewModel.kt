/*
 * Acts as a hub shared by the main screen and its fragments. Callers report events through plain
 * methods, and each one is republished as a one-shot SingleEvent LiveData, as a screen state in a
 * StateFlow, or as a message flow that clears itself. Assigning vehicleRequestingBooking starts a
 * booking request. A successful booking arms a main-looper timer; when it fires, rider and scooter
 * data are refreshed and the expiry is flagged, but it is announced only while the lifecycle is
 * resumed. Each location update is posted at once and also checked against the geo zone on an IO
 * coroutine, to publish whether parking is allowed.
 */
package com.weltatia.sp_reservations.activities.main

import android.location.Location
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.activities.scan.ReservationType
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.extensions.isNoParkingZone
import com.weltatia.sp_reservations.fragments.group_ride.CancelReservationResult
import com.weltatia.sp_reservations.fragments.group_ride.EndedGroupRide
import com.weltatia.sp_reservations.fragments.group_ride.GroupRideInProgressViewModel
import com.weltatia.sp_reservations.fragments.group_ride.ReservationStartCommandFailedMessageConfig
import com.weltatia.sp_reservations.fragments.group_ride.hiddenStartCommandFailedMessageConfig
import com.weltatia.sp_reservations.models.AgeVerificationData
import com.weltatia.sp_reservations.utils.GeoZoneHelper
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.toLatLng
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Booking
import com.weltatia.superreservations.response.FleetMessage
import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.response.PassOffer
import com.weltatia.superreservations.response.Receipt
import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.response.Vehicle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * internetHandler is only passed on to BaseViewModel. The use cases and the geo zone helper back
 * booking, cancelling, the rider refresh and the parking checks.
 */
class SharedMainViewModel(
    private val sharedMainUseCases: SharedMainUseCases,
    private val geoZoneHelper: GeoZoneHelper,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {

    /**
     * Holds the timer state for booking expiry together with bookingExpiredRunnable. Both are set
     * in startBookingExpiredHandler and cleared together in removeBookingRunnableCallback. A
     * non-null runnable means an expiry is pending, and it blocks scheduling another.
     */
    private var bookingExpiredHandler: Handler? = null

    private var bookingExpiredRunnable: Runnable? = null

    /**
     * Is true between onResume and onPause. While it is false, the expired-booking event is held
     * back.
     */
    private var isOnForeground = false

    /**
     * Null means unknown and posts nothing. Any non-null assignment posts a fresh event, even when
     * it repeats the current value.
     */
    var isScanEnabled: Boolean? = null
        set(value) {
            field = value
            if (value != null) {
                _scanEnabledLD.postValue(SingleEvent(value))
            }
        }

    /**
     * Setting this to true tries to notify at once. If the screen is paused, the flag stays true
     * and onResume delivers the event later. notifyExpiredBookingIfPossible sets it back to false
     * through this same setter, and that call does nothing further.
     */
    private var needsToNotifyExpiredBooking = false
        set(value) {
            field = value
            if (value) notifyExpiredBookingIfPossible()
        }

    /**
     * Assigning a vehicle starts bookScooter right away. bookScooter sets this back to null once
     * the request returns, and a null assignment triggers nothing.
     */
    var vehicleRequestingBooking: Vehicle? = null
        set(value) {
            field = value
            value?.let { bookScooter(it) }
        }

    /**
     * Screen-level state. StateFlow skips a value equal to the current one, so calling onMapReady
     * twice in a row, or starting the same reservation twice, emits only once.
     */
    private val _sharedMainState = MutableStateFlow<SharedMainState>(SharedMainState.None)
    val sharedMainState: StateFlow<SharedMainState>
        get() = _sharedMainState

    private val _latestReservationLiveData = MutableLiveData<SingleEvent<Reservation>>()
    val latestReservationLiveData: LiveData<SingleEvent<Reservation>>
        get() = _latestReservationLiveData

    private val _scootersUpdateLD = MutableLiveData<SingleEvent<Unit>>()
    val scootersUpdateLD: LiveData<SingleEvent<Unit>>
        get() = _scootersUpdateLD

    private val _loginFlowStartedLD = MutableLiveData<SingleEvent<Unit>>()
    val loginFlowStartedLD: LiveData<SingleEvent<Unit>>
        get() = _loginFlowStartedLD

    private val _reportIssueLD = MutableLiveData<SingleEvent<Unit>>()
    val reportIssueLD: LiveData<SingleEvent<Unit>>
        get() = _reportIssueLD

    private val _centerLocationLD = MutableLiveData<SingleEvent<Unit>>()
    val centerLocationLD: LiveData<SingleEvent<Unit>>
        get() = _centerLocationLD

    private val _scanEnabledLD = MutableLiveData<SingleEvent<Boolean>>()
    val scanEnabledLD: LiveData<SingleEvent<Boolean>>
        get() = _scanEnabledLD

    /**
     * Carries the raw error resource, not a SingleEvent like most streams here, so an observer
     * that subscribes later still receives the last failure.
     */
    private val _scooterBookingFailureLD = MutableLiveData<Resource.Error<Booking>>()
    val scooterBookingFailureLD: LiveData<Resource.Error<Booking>>
        get() = _scooterBookingFailureLD

    private val _scooterBookingLD = MutableLiveData<SingleEvent<Booking>>()
    val scooterBookingLD: LiveData<SingleEvent<Booking>>
        get() = _scooterBookingLD

    private val _scooterBookingExpiredLD = MutableLiveData<SingleEvent<Unit>>()
    val scooterBookingExpiredLD: LiveData<SingleEvent<Unit>>
        get() = _scooterBookingExpiredLD

    private val _cancelBookingFailureLD = MutableLiveData<Resource.Error<Any?>>()
    val cancelBookingFailureLD: LiveData<Resource.Error<Any?>>
        get() = _cancelBookingFailureLD

    private val _cancelBookingSuccessLD = MutableLiveData<SingleEvent<Unit>>()
    val cancelBookingSuccessLD: LiveData<SingleEvent<Unit>>
        get() = _cancelBookingSuccessLD

    /**
     * Is a plain Int, so new observers always get the latest count.
     */
    private val _maxActiveReservationsPerGroupLD = MutableLiveData<Int>()
    val maxActiveReservationsPerGroupLD: LiveData<Int>
        get() = _maxActiveReservationsPerGroupLD

    private val _hideNegativeBalanceLD = MutableLiveData<SingleEvent<Unit>>()
    val hideNegativeBalanceLD: LiveData<SingleEvent<Unit>>
        get() = _hideNegativeBalanceLD

    private val _updateRefreshMapButtonVisibilityLD = MutableLiveData<SingleEvent<Pair<Int, Boolean>>>()
    val updateRefreshMapButtonVisibilityLD: LiveData<SingleEvent<Pair<Int, Boolean>>>
        get() = _updateRefreshMapButtonVisibilityLD

    private val _updateCurrencyLD = MutableLiveData<SingleEvent<String>>()
    val updateCurrencyLD: LiveData<SingleEvent<String>>
        get() = _updateCurrencyLD

    private val _setRequiredIxrerexLevelLD = MutableLiveData<SingleEvent<AgeVerificationData>>()
    val setRequiredIxrerexLevelLD: LiveData<SingleEvent<AgeVerificationData>>
        get() = _setRequiredIxrerexLevelLD

    private val _updateFirstCardBonusLD = MutableLiveData<SingleEvent<Int>>()
    val updateFirstCardBonusLD: LiveData<SingleEvent<Int>>
        get() = _updateFirstCardBonusLD

    private val _onPassOffersUpdatedLD = MutableLiveData<SingleEvent<List<PassOffer>>>()
    val onPassOffersUpdatedLD: LiveData<SingleEvent<List<PassOffer>>>
        get() = _onPassOffersUpdatedLD

    private val _updateCurrentRequiredAgreementPacketLD = MutableLiveData<SingleEvent<String>>()
    val updateCurrentRequiredAgreementPacketLD: LiveData<SingleEvent<String>>
        get() = _updateCurrentRequiredAgreementPacketLD

    private val _updateFleetMessageLD = MutableLiveData<SingleEvent<FleetMessage>>()
    val updateFleetMessageLD: LiveData<SingleEvent<FleetMessage>>
        get() = _updateFleetMessageLD

    private val _locationUpdateLD = MutableLiveData<SingleEvent<Location>>()
    val locationUpdateLD: LiveData<SingleEvent<Location>>
        get() = _locationUpdateLD

    private val _setScootersAvailableLD = MutableLiveData<SingleEvent<Boolean>>()
    val setScootersAvailableLD: LiveData<SingleEvent<Boolean>>
        get() = _setScootersAvailableLD

    private val _bottomSheetsCollapsedLD = MutableLiveData<SingleEvent<Unit>>()
    val bottomSheetsCollapsedLD: LiveData<SingleEvent<Unit>>
        get() = _bottomSheetsCollapsedLD

    private val _launchReportIssuePrefilledLD = MutableLiveData<SingleEvent<String>>()
    val launchReportIssuePrefilledLD: LiveData<SingleEvent<String>>
        get() = _launchReportIssuePrefilledLD

    private val _setScanButtonMarginBottomLD = MutableLiveData<SingleEvent<Int>>()
    val setScanButtonMarginBottomLD: LiveData<SingleEvent<Int>>
        get() = _setScanButtonMarginBottomLD

    private val _groupRideMapMotionEventLD = MutableLiveData<SingleEvent<MotionEvent>>()
    val groupRideMapMotionEventLD: LiveData<SingleEvent<MotionEvent>>
        get() = _groupRideMapMotionEventLD

    private val _reservationEndedMessage = MutableStateFlow<String?>(null)
    val reservationEndedMessage: StateFlow<String?>
        get() = _reservationEndedMessage

    /**
     * Starts from the hidden config. stopGroupTrip hands this flow to GroupRideInProgressViewModel
     * when a failed start command carries a short code.
     */
    private val _reservationStartCommandFailedMessage =
        MutableStateFlow(hiddenStartCommandFailedMessageConfig)

    val reservationStartCommandFailedMessage: StateFlow<ReservationStartCommandFailedMessageConfig>
        get() = _reservationStartCommandFailedMessage

    private val _cancelRideResult = MutableStateFlow<CancelReservationResult?>(null)
    val cancelRideResult: StateFlow<CancelReservationResult?>
        get() = _cancelRideResult

    private val _allowedParkingZone = MutableLiveData<SingleEvent<Boolean>>()
    val allowedParkingZone: LiveData<SingleEvent<Boolean>>
        get() = _allowedParkingZone

    /**
     * Is a plain Unit LiveData with no SingleEvent wrapper, and its initial value is null.
     */
    private val _mapClickEvent = MutableLiveData<Unit>(null)
    val mapClickEvent: LiveData<Unit> get() = _mapClickEvent

    /**
     * Null reservations are ignored, so observers receive only real reservations.
     */
    fun onReservationInProgress(reservation: Reservation?) {
        reservation?.let { _latestReservationLiveData.postValue(SingleEvent(it)) }
    }

    fun startSingleTrip(singleReservation: Reservation) {
        _sharedMainState.value =
            SharedMainState.StartSingleTrip(singleReservation, ReservationType.SINGLE_RESERVATION)
    }

    fun startGroupRide(groupReservation: GroupReservation) {
        _sharedMainState.value =
            SharedMainState.StartGroupTrip(groupReservation, ReservationType.GROUP_RESERVATION)
    }

    fun showSingleTrip(reservation: Reservation) {
        _sharedMainState.value = SharedMainState.ShowSingleTrip(reservation)
    }

    fun onGroupRideInProgress(reservation: GroupReservation) {
        _sharedMainState.value = SharedMainState.ShowGroupTrip(reservation)
    }

    fun stopSingleTrip() {
        _sharedMainState.value = SharedMainState.StopSingleTrip
    }

    /**
     * Hands over the failed start command message first, then switches the state to StopGroupTrip
     * with the receipt and reservation of the ended ride. A config without a shortCode shows no
     * message.
     */
    fun stopGroupTrip(
        endedGroupRide: EndedGroupRide,
        reservationStartCommandFailedMessageConfig: ReservationStartCommandFailedMessageConfig?
    ) {
        reservationStartCommandFailedMessageConfig?.shortCode?.let { shortCode ->
            onGroupRideReservationFailedStartCommandToastMessage(shortCode)
        }
        _sharedMainState.value =
            SharedMainState.StopGroupTrip(
                endedGroupRide.groupReceipt,
                endedGroupRide.groupReservation
            )
    }


    fun centerLocation() {
        _centerLocationLD.postValue(SingleEvent(Unit))
    }

    fun reportIssue() {
        _reportIssueLD.postValue(SingleEvent(Unit))
    }

    fun onMapReady() {
        _sharedMainState.value = SharedMainState.MapReady
    }

    /**
     * Uses setValue, not postValue, so it must run on the main thread. For that reason
     * onBookingStateChanged switches to Dispatchers.Main before calling it.
     */
    internal fun startScootersUpdate() {
        _scootersUpdateLD.value = SingleEvent(Unit)
    }

    fun onBootCompleted() {
        _sharedMainState.value = SharedMainState.BootCompleted
    }

    fun onLoginFlowStarted() {
        _loginFlowStartedLD.postValue(SingleEvent(Unit))
    }

    fun hideNegativeBalance() {
        _hideNegativeBalanceLD.postValue(SingleEvent(Unit))
    }

    fun updateRefreshMapButtonVisibility(visibility: Int, loading: Boolean) {
        _updateRefreshMapButtonVisibilityLD.postValue(SingleEvent(Pair(visibility, loading)))
    }

    fun updateFirstCardBonus(firstCardBonus: Int) {
        _updateFirstCardBonusLD.postValue(SingleEvent(firstCardBonus))
    }

    fun setRequiredIxrerexLevel(ageVerificationData: AgeVerificationData) {
        _setRequiredIxrerexLevelLD.postValue(SingleEvent(ageVerificationData))
    }

    fun onPassOffersUpdated(passOffers: List<PassOffer>?) {
        _onPassOffersUpdatedLD.postValue(SingleEvent(passOffers))
    }

    fun updateCurrency(currency: String) {
        _updateCurrencyLD.postValue(SingleEvent(currency))
    }

    fun updateCurrentRequiredAgreementPacket(requiredAgreementPacket: String?) {
        _updateCurrentRequiredAgreementPacketLD.postValue(SingleEvent(requiredAgreementPacket))
    }

    fun updateFleetMessages(message: FleetMessage?) {
        _updateFleetMessageLD.postValue(SingleEvent(message))
    }

    /**
     * Posts the raw location right away. The parking check runs on Dispatchers.IO because it
     * queries the geo zone helper and a use case.
     */
    fun onLocationUpdate(location: Location) {
        _locationUpdateLD.postValue(SingleEvent(location))
        launch(Dispatchers.IO) {
            val zoneType = geoZoneHelper.getGeoZoneType(location.toLatLng())
            // Parking is allowed unless the zone forbids it or parking education applies here
            val isAllowedParkingZone = !(zoneType.isNoParkingZone ||
                sharedMainUseCases.getParkingEducationConfigEnabledUseCase(
                zoneType,
                location
            ))
            // Posts only when the answer changes. If the last event was true, a new true is
            // dropped and a new false is posted. Before the first event the value is null, so the
            // first result is always posted.
            val isLatestEventTheSame = allowedParkingZone.value?.value == isAllowedParkingZone

            if (!isLatestEventTheSame) {
                _allowedParkingZone.postValue(SingleEvent(isAllowedParkingZone))
            }
        }
    }

    fun setScootersAvailable(scootersAvailable: Boolean) {
        _setScootersAvailableLD.postValue(SingleEvent(scootersAvailable))
    }

    fun bottomSheetsCollapsed() {
        _bottomSheetsCollapsedLD.postValue(SingleEvent(Unit))
    }

    fun launchReportIssuePrefilled(reportIssueEvent: String) {
        _launchReportIssuePrefilledLD.postValue(SingleEvent(reportIssueEvent))
    }

    fun setScanButtonMarginBottom(bottomMargin: Int) {
        _setScanButtonMarginBottomLD.postValue(SingleEvent(bottomMargin))
    }

    fun resetBoot() {
        _sharedMainState.value = SharedMainState.None
    }

    /**
     * An unauthorised user ends boot the same way a completed boot does.
     */
    fun onUnauthorisedUser() {
        onBootCompleted()
    }

    /**
     * Clears the requesting vehicle before checking the result. On error it posts the failure and
     * stops there. On success it refreshes rider and scooter data and, if the response holds a
     * booking, posts that booking and arms its expiry timer.
     */
    private fun bookScooter(vehicle: Vehicle) {
        launch {
            val resource = sharedMainUseCases.bookScooterUseCase(vehicle.id)
            vehicleRequestingBooking = null
            if (resource is Resource.Error) {
                _scooterBookingFailureLD.postValue(resource)
                return@launch
            }
            onBookingStateChanged()
            resource.data?.let { booking ->
                _scooterBookingLD.postValue(SingleEvent(booking))
                startBookingExpiredHandler(booking)
            }
        }
    }

    /**
     * Allows only one timer at a time. While a runnable is pending, later calls return without
     * rescheduling, including repeated onBookingCountdownDisplayed calls.
     */
    private fun startBookingExpiredHandler(booking: Booking) {
        if (bookingExpiredRunnable != null) return

        // Clear the existing handler, or create one on the main looper if there is none
        bookingExpiredHandler?.removeCallbacksAndMessages(null) ?: (::bookingExpiredHandler.set(
            Handler(Looper.getMainLooper())
        ))

        // When the delay ends, the expiry is flagged and announced now or on the next onResume.
        // Rider and scooter data are refreshed, and the timer state is cleared so a later booking
        // can arm a new timer.
        bookingExpiredRunnable = Runnable {
            needsToNotifyExpiredBooking = true
            onBookingStateChanged()
            removeBookingRunnableCallback()
        }

        // The delay is the booking's remaining time. For example, 90000 runs the runnable about 90
        // seconds later on the main thread.
        bookingExpiredHandler?.postDelayed(bookingExpiredRunnable!!, booking.getRemainingTimeMillis())
    }

    /**
     * Refreshes the rider first and ignores the result. It then asks the map to reload scooters on
     * the main thread, because startScootersUpdate uses setValue.
     */
    private fun onBookingStateChanged() = launch {
        sharedMainUseCases.getRiderUseCase()
        withContext(Dispatchers.Main) {
            startScootersUpdate()
        }
    }

    /**
     * Delivers an expiry that fired while the screen was paused.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        isOnForeground = true
        notifyExpiredBookingIfPossible()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        isOnForeground = false
    }

    /**
     * Needs both conditions. The flag is cleared only when the event is actually posted, so an
     * expiry that happens in the background is not lost.
     */
    private fun notifyExpiredBookingIfPossible() {
        if (needsToNotifyExpiredBooking && isOnForeground) {
            needsToNotifyExpiredBooking = false
            _scooterBookingExpiredLD.postValue(SingleEvent(Unit))
        }
    }

    /**
     * Drops a pending expiry timer so it cannot run after the lifecycle is destroyed.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        removeBookingRunnableCallback()
        super.onDestroy(owner)
    }

    /**
     * Does nothing when no timer is pending. Otherwise it cancels the timer and drops the handler,
     * so the next startBookingExpiredHandler creates a fresh one.
     */
    private fun removeBookingRunnableCallback() {
        bookingExpiredRunnable?.let {
            bookingExpiredHandler?.removeCallbacks(it)
            bookingExpiredRunnable = null
            bookingExpiredHandler = null
        }
    }

    /**
     * Only refreshes data. The expired event itself still comes from the timer.
     */
    fun onBookingCountdownExpired() {
        onBookingStateChanged()
    }

    fun onBookingCountdownDisplayed(booking: Booking) {
        startBookingExpiredHandler(booking)
    }

    /**
     * On failure it posts the error, and the expiry timer keeps running. On success it removes the
     * timer first so the cancelled booking cannot be reported as expired, then refreshes data and
     * posts success.
     */
    fun cancelBooking(booking: Booking) {
        launch {
            val result = sharedMainUseCases.cancelBookingUseCase(booking.id)
            if (result is Resource.Error) {
                _cancelBookingFailureLD.postValue(result)
                return@launch
            }

            removeBookingRunnableCallback()

            onBookingStateChanged()
            _cancelBookingSuccessLD.postValue(SingleEvent(Unit))
        }
    }

    fun onMaxActiveReservationsPerGroupCount(maxRidesCount: Int) {
        _maxActiveReservationsPerGroupLD.postValue(maxRidesCount)
    }

    fun onGroupRideMapMotionEvent(motionEvent: MotionEvent) {
        _groupRideMapMotionEventLD.postValue(SingleEvent(motionEvent))
    }

    /**
     * Replaces whatever state is current, with no check of the previous value.
     */
    fun onGroupRideFailed(errorMessage: String?) {
        _sharedMainState.update {
            SharedMainState.GroupRideFailed(errorMessage)
        }
    }

    /**
     * Shows the ended message, which may be null, at once; cancelMessageDelayed sets it back to
     * null ten seconds later.
     */
    fun onGroupRideReservationEndedMessage(shortCode: String?) {
        _reservationEndedMessage.update {
            shortCode
        }
        cancelMessageDelayed(_reservationEndedMessage)
    }

    /**
     * Skips null short codes. Otherwise the shared helper updates
     * _reservationStartCommandFailedMessage.
     */
    private fun onGroupRideReservationFailedStartCommandToastMessage(shortCode: String?) {
        shortCode?.let {
            GroupRideInProgressViewModel.showReservationFailedStartCommandToastMessage(
                it,
                _reservationStartCommandFailedMessage,
            )
        }
    }

    // Clears the given message after 10 seconds
    private fun <T> cancelMessageDelayed(
        mutableStateFlow: MutableStateFlow<T?>,
    ) {
        launch {
            delay(10000)
            mutableStateFlow.update {
                null
            }
        }
    }

    /**
     * Uses the same show-then-clear pattern as the ended message, applied to the cancel result.
     */
    fun onGroupRideReservationCancelResult(cancelReservationResult: CancelReservationResult?) {
        _cancelRideResult.update {
            cancelReservationResult
        }
        cancelMessageDelayed(_cancelRideResult)
    }

    /**
     * The refresh button and onConnectionAvailable below trigger the same scooter reload, through
     * setValue on the calling thread.
     */
    fun onRefreshMapButtonClick() {
        startScootersUpdate()
    }

    fun onConnectionAvailable() {
        startScootersUpdate()
    }

    fun onMapClick() {
        _mapClickEvent.postValue(Unit)
    }

    /**
     * Lists the screen states published through sharedMainState. None is both the initial value
     * and the result of resetBoot. The Start states carry the ReservationType that matches a
     * single or a group ride.
     */
    sealed class SharedMainState {
        object None : SharedMainState()
        data class StartSingleTrip(
            val reservation: Reservation,
            val reservationType: ReservationType,
        ) : SharedMainState()

        data class StartGroupTrip(
            val groupReservation: GroupReservation,
            val reservationType: ReservationType,
        ) : SharedMainState()

        data class ShowSingleTrip(val reservation: Reservation) : SharedMainState()
        data class ShowGroupTrip(val reservation: GroupReservation) : SharedMainState()
        object StopSingleTrip : SharedMainState()
        data class StopGroupTrip(
            val receipt: Receipt?,
            val groupReservation: GroupReservation
        ) : SharedMainState()

        object BootCompleted : SharedMainState()
        object MapReady : SharedMainState()
        data class GroupRideFailed(val errorMessage: String?) : SharedMainState()
    }
}
