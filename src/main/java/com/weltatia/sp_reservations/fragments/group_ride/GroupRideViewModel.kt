/*
 * Tracks one reservation within a group ride and publishes its state (pending, ongoing,
 * cancelable, canceling, ending) and one-shot UI events through StateFlows. The caller feeds each
 * fresh Reservation into setReservationState, which picks the state and starts or stops the timer
 * that makes a pending reservation cancelable. Ending runs as a chain: end confirmation, an
 * optional curfew dialog, parking validation with the device location, an optional parking photo,
 * the end request, then polling until the trip completes or a payment issue appears. Each event
 * stays in reservationEventSF until onReservationEventConsumed resets it to None. A separate loop
 * posts the current time every second so the UI can refresh the shown trip duration.
 */
package com.weltatia.sp_reservations.fragments.group_ride

import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.fragments.group_ride.GroupRideViewModel.ReservationState.Cancelable
import com.weltatia.sp_reservations.fragments.group_ride.GroupRideViewModel.ReservationState.Canceling
import com.weltatia.sp_reservations.fragments.group_ride.GroupRideViewModel.ReservationState.Ending
import com.weltatia.sp_reservations.fragments.group_ride.GroupRideViewModel.ReservationState.Ongoing
import com.weltatia.sp_reservations.fragments.group_ride.GroupRideViewModel.ReservationState.Pending
import com.weltatia.sp_reservations.models.EndReservationError
import com.weltatia.sp_reservations.utils.Const
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.superreservations.extensions.getEndConfirmationKey
import com.weltatia.superreservations.extensions.isCompleted
import com.weltatia.superreservations.extensions.isPending
import com.weltatia.superreservations.extensions.parsedShortCode
import com.weltatia.superreservations.extensions.requires3DSPayment
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.EndTripRequest
import com.weltatia.superreservations.response.EndConfirmationTrip
import com.weltatia.superreservations.response.GeoPoint
import com.weltatia.superreservations.response.PaymentMethodError
import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.utils.parseError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class GroupRideViewModel(
    private val groupRideUseCases: GroupRideUseCases,
    internetHandler: InternetHandler
) :
    BaseViewModel(internetHandler) {

    /**
     * Holds a wall-clock timestamp from System.currentTimeMillis, not an elapsed duration; it
     * starts at 0 until the first tick.
     */
    private val _durationLD: MutableLiveData<Long> = MutableLiveData(0L)
    val durationLD: LiveData<Long> = _durationLD
    private var cancelableReservationJob: Job? = null
    /**
     * Must be assigned through the public setReservationState before the other entry points run;
     * the private setters check isInitialized only to decide whether to log.
     */
    lateinit var reservation: Reservation
    var groupReservationId: String? = null
        private set
    /**
     * The flow is what observers read, while reservationState keeps the same value as a plain
     * field for the comparisons below.
     */
    private val _reservationStateSF: MutableStateFlow<ReservationState> = MutableStateFlow(Pending)
    val reservationStateSF: StateFlow<ReservationState> = _reservationStateSF
    private var reservationState: ReservationState = Pending

    /**
     * Because events live in a StateFlow, an event stays current until replaced, and emitting a
     * value equal to the current one is conflated and not delivered again.
     */
    private val _reservationEventSF: MutableStateFlow<ReservationEvent> =
        MutableStateFlow(ReservationEvent.None)
    val reservationEventSF: StateFlow<ReservationEvent> = _reservationEventSF
    private var reservationEvent: ReservationEvent = ReservationEvent.None
    /**
     * Keeps the location checked during parking validation so the end request sent after the
     * parking photo uses the same point.
     */
    private var stopLocation: GeoPoint? = null

    private fun setReservationState(state: ReservationState) {
        if (::reservation.isInitialized && reservationState != state) {
            logDebug(
                this,
                "New reservation state for scooter ${reservation.parsedShortCode()}: ${state::class.java.simpleName}"
            )
        }
        reservationState = state
        _reservationStateSF.update { state }
    }

    private fun setReservationEvent(event: ReservationEvent) {
        if (::reservation.isInitialized && reservationEvent != event) {
            logDebug(
                this,
                "New reservation event for scooter ${reservation.parsedShortCode()}: ${event::class.java.simpleName}"
            )
        }
        reservationEvent = event
        _reservationEventSF.update { event }
    }

    init {
        // The first tick comes one second after creation; durationTimer then re-arms itself.
        launch {
            delay(1000L)
            durationTimer()
        }
    }

    fun setReservationState(reservation: Reservation, forceRefresh: Boolean = false) {
        this.reservation = reservation
        // While Ending, routine refreshes are ignored so polling updates do not pull the UI out of
        // the ending flow; showError passes forceRefresh to leave it.
        if (forceRefresh || reservationState != Ending) {
            if (reservation.isPending()) {
                // Cancelable and Canceling are only reachable from a pending reservation, so a
                // pending refresh must not reset them to Pending.
                if ((reservationState == Cancelable || reservationState == Canceling)) {
                    return
                }
                setReservationState(Pending)
                onPendingReservation()
            } else {
                setReservationState(Ongoing)
                onOngoingReservation()
            }
        }
    }

    private fun checkForCurfew() {
        val endConfirmation = reservation.getEndConfirmationKey()
        // An end-confirmation key with code "0" shows the curfew dialog first;
        // onCurfewDialogConfirmClick then resumes at parking validation.
        if (endConfirmation != null && endConfirmation.code == "0") {
            setReservationEvent(ReservationEvent.CurfewDialogRequired(endConfirmation))
            return
        }
        startValidateParkingProcess()
    }

    fun onEndReservationConfirmed(groupReservationId: String?) {
        // Stored here and later sent with the end request; it may be null.
        this.groupReservationId = groupReservationId
        checkForCurfew()
    }

    fun onCurfewDialogConfirmClick() {
        startValidateParkingProcess()
    }

    private fun startValidateParkingProcess() {
        setReservationEvent(ReservationEvent.ValidateParking)
    }

    /**
     * Called only from onLastLocation. State becomes Ending before the network call, so refreshes
     * arriving meanwhile are ignored.
     */
    private fun onConfirmChildReservationEnding(currentLocation: GeoPoint? = null) {
        setReservationState(Ending)
        launch {
            val reservationId = reservation.id ?: return@launch
            val validateLocationResult =
                groupRideUseCases.checkLocationUseCase.invoke(reservationId, geoPoint = currentLocation)
            val parkingValidationResponse = validateLocationResult.data
            if (validateLocationResult is Resource.Success && parkingValidationResponse != null) {
                if (parkingValidationResponse.requireParkingPhoto) {
                    // Saved for onParkingPhotoResult, which sends the end request once the photo
                    // is taken.
                    stopLocation = currentLocation
                    setReservationEvent(ReservationEvent.ParkingPhotoRequired(reservationId))
                } else {
                    endReservation(currentLocation)
                }
            } else {
                // A failed validation body is parsed as EndReservationError; its first
                // stopLocation message is shown as a parking error, otherwise an Error resource
                // shows the API message or the parsed body.
                val parkingValidationError = try {
                    Gson().fromJson(
                        validateLocationResult.errorBodyString,
                        EndReservationError::class.java
                    )
                } catch (e: Exception) {
                    logDebug(this@GroupRideViewModel, e.message)
                    null
                }
                val parkingError = parkingValidationError?.stopLocation?.firstOrNull()
                if (parkingError != null) {
                    showError(parkingError, ErrorStatus.PARKING_ERROR)
                } else {
                    if (validateLocationResult is Resource.Error) {
                        var error =
                            validateLocationResult.errorBody?.apiError?.message
                                ?: parseError(validateLocationResult.errorBodyString)
                        showError(error)
                    }
                }
            }
        }
    }

    private fun endReservation(location: GeoPoint?) {
        launch {
            try {
                setReservationState(Ending)
                // requestEndReservation suspends through the whole polling loop, so any exception
                // thrown during polling also ends up here.
                requestEndReservation(location)
            } catch (e: Exception) {
                logDebug(this, e.message)
                showError(e.message)
            }
        }
    }

    private suspend fun requestEndReservation(location: GeoPoint?) {
        // With no id, nothing is requested and the state stays Ending.
        val reservationId = reservation.id ?: return
        handleEndReservationRequest(
            endReservationRequest(
                reservationId,
                location
            )
        ) { verifyEndReservationState(it) }
    }

    // Re-fetches the reservation every second until it is completed or a payment issue shows up.
    private suspend fun verifyEndReservationState(reservation: Reservation) {
        // Order matters: a 3DS requirement is checked before a plain payment error, and both
        // before completion, so a completed trip with a payment issue still reports that issue.
        withContext(Dispatchers.Main) {
            if (reservation.requires3DSPayment()) {
                on3DSPaymentRequired(reservation)
                return@withContext
            }
            val paymentError = reservation.paymentError
            if (paymentError?.code != null) {
                showError(reservation.paymentError?.message)
                return@withContext
            }
            if (reservation.isCompleted()) {
                setReservationEvent(ReservationEvent.ReservationEnded(reservation))
                return@withContext
            }
            delay(1000L)
            // Each poll recurses into verifyEndReservationState; a failed or empty fetch stops the
            // loop and shows the resource message.
            val updatedResource = withContext(Dispatchers.IO) {
                // A missing id yields a null resource, which reaches showError as null and becomes
                // an Error event with an empty message.
                val id = reservation.id ?: return@withContext null
                groupRideUseCases.getReservationUseCase.invoke(id, false)
            }
            val updatedReservation = updatedResource?.data
            if (updatedReservation != null) {
                verifyEndReservationState(updatedReservation)
            } else {
                showError(updatedResource?.message)
            }
        }
    }

    private fun on3DSPaymentRequired(reservation: Reservation) {
        // The SecurePayment event needs both the payment error and the id; if either is missing,
        // no event is sent.
        val paymentError = reservation.paymentError ?: return
        val reservationId = reservation.id ?: return
        setReservationEvent(ReservationEvent.SecurePayment(paymentError, reservationId))
    }

    private suspend fun endReservationRequest(
        reservationId: String,
        currentLocation: GeoPoint?
    ): Resource<Reservation> {
        val request = EndTripRequest(stopLocation = currentLocation)
        // The third argument is passed as the string "false".
        return groupRideUseCases.endReservationUseCase.invoke(
            groupReservationId,
            reservationId,
            false.toString(),
            request = request
        )
    }

    private inline fun handleValidationResponse(
        reservationResource: Resource<Reservation>,
        successBlock: (Reservation) -> Unit
    ) {
        val reservation = reservationResource.data
        if (reservationResource is Resource.Success && reservation != null) {
            successBlock(reservation)
            return
        }
        val parkingValidationError = try {
            Gson().fromJson(
                reservationResource.errorBodyString,
                EndReservationError::class.java
            )
        } catch (e: Exception) {
            logDebug(this, e.message)
            null
        }
        val parkingError = parkingValidationError?.stopLocation?.firstOrNull()
        if (parkingError != null) {
            showError(parkingError, ErrorStatus.PARKING_ERROR)
        } else if (reservationResource is Resource.Error) {
            val error = reservationResource.errorBody?.apiError?.message
                ?: parseError(reservationResource.errorBodyString)
            showError(error)
        }
    }

    /**
     * Declared inline so the lambda can call the suspend verifyEndReservationState from inside
     * requestEndReservation. An Error result shows a message and skips the block; a non-Error
     * result with null data does nothing.
     */
    private inline fun handleEndReservationRequest(
        result: Resource<Reservation>,
        successBlock: (Reservation) -> Unit
    ) {
        if (result is Resource.Error) {
            val error = result.errorBody?.apiError?.message
                ?: parseError(result.errorBodyString)
            showError(error)
            return
        }
        val endTripResult = result.data
        if (endTripResult != null) {
            successBlock(endTripResult)
        }
    }

    private fun showError(error: String?, status: ErrorStatus = ErrorStatus.UNKNOWN) {
        // Forcing a refresh takes the state out of Ending and re-derives Pending or Ongoing from
        // the last reservation, so the user can try again after the error.
        setReservationState(reservation, true)
        setReservationEvent(ReservationEvent.Error(error ?: "", status))
    }

    fun onReservationEventConsumed() {
        // Skipping the reset when already None avoids a redundant log line and flow update.
        if (reservationEvent == ReservationEvent.None) return
        setReservationEvent(ReservationEvent.None)
    }

    private fun durationTimer() {
        // Each tick launches a fresh coroutine rather than looping, and it stops only when the
        // ViewModel scope ends.
        launch {
            _durationLD.postValue(System.currentTimeMillis())
            delay(1000L)
            durationTimer()
        }
    }

    fun getReservationDuration(
        context: Context,
        duration: Long?
    ) = if (duration != null) {
        val minutes = (duration / 1000) / 60
        val seconds = (duration / 1000) % 60
        if (minutes >= 0) {
            String.format(
                context.getString(R.string.trip_duration_patters, minutes, seconds),
                *arrayOf<Any>()
            )
        } else {
            "00:00"
        }
    } else {
        "00:00"
    }

    private fun onPendingReservation() {
        // Only reservations flagged cancelable get the timer; isCancelable null counts as not
        // cancelable.
        if (reservation.isCancelable != true) {
            return
        }
        // A timer already running is kept, so a repeated refresh neither adds a second timer nor
        // pushes the 25 seconds back.
        if (cancelableReservationJob?.isActive == true) return
        cancelableReservationJob = launch {
            // When the delay passes without onOngoingReservation cancelling the job, the state
            // moves to Cancelable.
            delay(Const.SHOW_CANCEL_TRIP_DELAY_MS)
            setReservationState(Cancelable)
        }
    }

    private fun onOngoingReservation() {
        // Cancelling the timer keeps a reservation that has already started from flipping to
        // Cancelable later.
        cancelableReservationJob?.cancel(CancellationException("Reservation is ongoing, no need to cancel it anymore"))
        cancelableReservationJob = null
    }

    fun onReservationCancelClick() {
        // Canceling is set before the request, so refreshes arriving in between hit the early
        // return in setReservationState and leave it in place.
        setReservationState(Canceling)
        launch {
            val reservationId = reservation.id ?: return@launch
            val result =
                when (val resource = groupRideUseCases.cancelRideUseCase.invoke(reservationId, true)) {
                    is Resource.Success -> CancelReservationResult.Success
                    else -> CancelReservationResult.Error(resource.message)
                }
            setReservationEvent(ReservationEvent.CancelReservationResult(result, reservation))
            if (result is CancelReservationResult.Error) {
                // Pending is set first so that setReservationState(reservation) is not stopped by
                // its Cancelable/Canceling guard. If the reservation is still pending and
                // cancelable, the finished timer job is inactive, so a new timer starts.
                setReservationState(Pending)
                setReservationState(reservation)
            }
        }
    }

    fun onParkingPhotoResult(parkingPhotoPath: String?) {
        launch {
            val reservationId = reservation.id ?: return@launch
            // A null path means no photo was taken, and then neither the end request nor the
            // upload happens.
            parkingPhotoPath ?: return@launch
            // endReservation launches its own coroutine, so the photo upload starts without
            // waiting for the end request.
            endReservation(stopLocation)
            groupRideUseCases.postParkingPhotoUseCase.invoke(reservationId, parkingPhotoPath)
        }
    }

    fun onLastLocation(location: Location) {
        // The coordinates are ordered longitude first, then latitude.
        onConfirmChildReservationEnding(
            GeoPoint(
                coordinates = doubleArrayOf(
                    location.longitude,
                    location.latitude
                )
            )
        )
    }

    fun onLastLocationFailure() {
        // Without a location, the ValidateParking event is sent again, so the UI goes through the
        // location step once more.
        startValidateParkingProcess()
    }

    /**
     * Modeled as objects so the == checks in setReservationState compare identity.
     */
    sealed class ReservationState {
        object Pending : ReservationState()
        object Ongoing : ReservationState()
        object Cancelable : ReservationState()
        object Canceling : ReservationState()
        object Ending : ReservationState()
    }

    /**
     * Data classes compare by value, so an event equal to the current one is neither logged again
     * nor emitted again by the StateFlow.
     */
    sealed class ReservationEvent {
        data class Error(val message: String = "", val status: ErrorStatus) : ReservationEvent()
        data class ReservationEnded(val reservation: Reservation) : ReservationEvent()
        data class SecurePayment(
            val paymentMethodError: PaymentMethodError,
            val reservationId: String
        ) : ReservationEvent()

        data class CancelReservationResult(
            val cancelReservationResult: com.weltatia.sp_reservations.fragments.group_ride.CancelReservationResult,
            val reservation: Reservation
        ) : ReservationEvent()

        data class ParkingPhotoRequired(
            val reservationId: String
        ) : ReservationEvent()

        data class CurfewDialogRequired(
            val endConfirmationTrip: EndConfirmationTrip
        ) : ReservationEvent()

        object ValidateParking : ReservationEvent()
        object None : ReservationEvent()
    }

}
