/*
 * Steps the end-trip dialog through its screens by publishing one EndTripState that the screens
 * observe. Setting isNeededFinishRequest starts the flow at ValidateParking or EndTrip. A
 * reservation response, or dismissing the lock screen, then routes to parking education, photo
 * upload or the end. A failed response is turned into EndReservationFailed with a result code. The
 * reservation field should be set before showParkingPhoto or onLockToScreenDismissed, since both
 * read it.
 */
package com.weltatia.sp_reservations.activities.end_reservation

import com.google.gson.Gson
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.models.EndReservationError
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.GeoPoint
import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.utils.parseError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * this is a shared view model between all steps of the validate parking dialog
 * it allows for a single responsibility in each screen, moving from one screen to the next is decided here
 */
class EndTripSharedViewModel(private val sharedEndTripUseCases: SharedEndTripUseCases, internetHandler: InternetHandler) :
    BaseViewModel(internetHandler) {

    /**
     * Holds DefaultState until the setter below or a response moves it.
     */
    private val _endTripState = MutableStateFlow<EndTripState>(EndTripState.DefaultState)
    val endTripState: StateFlow<EndTripState> = _endTripState

    var reservation: Reservation? = null
    var geoPoint: GeoPoint? = null

    /**
     * Each assignment pushes a new state, even when the value is unchanged.
     */
    var isNeededFinishRequest: Boolean = true
        set(value) {
            field = value
            setupNextState(value)
        }

    private fun setupNextState(isNeedFinishRequest: Boolean) {
        _endTripState.value = if (isNeedFinishRequest)
            EndTripState.ValidateParking
        else
            EndTripState.EndTrip
    }

    fun showParkingPhoto() {
        _endTripState.value = EndTripState.PhotoUpload(reservation?.id)
    }

    /**
     * Unlike onReservationResponse, this reads the stored reservation field, so a null field leads
     * to EndTrip.
     */
    fun onLockToScreenDismissed() {
        if (reservation?.requireParkingPhoto == true) {
            _endTripState.value = EndTripState.PhotoUpload(reservation?.id)
        } else {
            _endTripState.value = EndTripState.EndTrip
        }
    }

    /**
     * A resultCode of 1 marks a generic failure; 300 marks a stop-location error.
     */
    private fun onEndReservationFailed(error: String?, resultCode: Int = 1) {
        _endTripState.value = EndTripState.EndReservationFailed(reservation, error, resultCode)
    }

    fun onReservationResponse(resource: Resource<Reservation>) {
        if (resource is Resource.Error) {
            handleReservationPostFailure(resource)
            return
        }

        // Success with null data leaves the state unchanged. The local value shadows the field and
        // is not stored.
        val reservation = resource.data ?: return

        _endTripState.value = when {
            // A null lockToEnabled counts as false. Education wins over a photo, so a reservation
            // needing both goes to ParkingEducation first.
            reservation.lockToEnabled == true -> EndTripState.ParkingEducation
            reservation.requireParkingPhoto -> EndTripState.PhotoUpload(reservation.id)
            else -> EndTripState.EndTrip
        }
    }

    private fun handleReservationPostFailure(reservationResource: Resource<Reservation>) {
        try {
            // If the body parses and its first stopLocation message exists, it is reported with
            // code 300. Otherwise, or if Gson throws, the exception is logged and the body goes
            // through parseError with code 1.
            val error = Gson()
                .fromJson(reservationResource.errorBodyString, EndReservationError::class.java)
            error?.let {
                val first = it.stopLocation?.firstOrNull()
                if (first != null) {
                    onEndReservationFailed(first, 300)
                    return
                }
            }
        } catch (e: Exception) {
            logDebug(this, e.message)
        }

        onEndReservationFailed(parseError(reservationResource.errorBodyString))
    }

    fun onParkingPhotoResult(reservationId: String?, parkingPhotoPath: String) {
        launch {
            // A null id skips the upload, and the state does not change.
            if (reservationId == null) return@launch
            sharedEndTripUseCases.postParkingPhotoUseCase(reservationId, parkingPhotoPath)
        }
    }

    // ----------------------------------------------------- |  END STATES |--------------------------------------------------------------------------
    sealed class EndTripState {
        object DefaultState : EndTripState()

        object ValidateParking : EndTripState()

        object ParkingEducation : EndTripState()

        data class PhotoUpload(val reservationId: String?) : EndTripState()

        object EndTrip : EndTripState()

        data class EndReservationFailed(val reservation: Reservation?, val error: String?, val resultCode: Int) : EndTripState()
    }
}
