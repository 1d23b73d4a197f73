/*
 * Cancels a reservation through VehiclesApi in a coroutine and posts the outcome as a pair of a
 * status code and an optional message on cancelRideLiveData.
 */
package com.weltatia.sp_reservations.fragments.trip.start

import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.fragments.base.BaseViewModel
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.services.VehiclesApi
import kotlin.Pair
import kotlinx.coroutines.launch

class CreateTripViewModel() : BaseViewModel() {

    companion object {
        const val CANCEL_SUCCESS_KEY = 200
        const val CANCEL_ERROR_KEY = 500
        const val CANCEL_FORBIDDEN_KEY = 403
    }

    private val cancelRideLiveData = MutableLiveData<Pair<Int, String?>>()
    fun getCancelRideLiveData() = cancelRideLiveData

    /**
     * Assigned by the secondary constructor, and cancelRide needs it to be set.
     */
    lateinit var vehicleApi : VehiclesApi

    constructor(vehicleApi: VehiclesApi) : this() {
        this.vehicleApi = vehicleApi
    }

    fun cancelRide(reservationID: String) {
        launch {
            try {
                vehicleApi.cancelRide(reservationID).run {
                    // A successful response posts 200 with no message. Otherwise the server's HTTP
                    // code and message are passed through, so a 403 matches CANCEL_FORBIDDEN_KEY.
                    if (isSuccessful) cancelRideLiveData.postValue(Pair(CANCEL_SUCCESS_KEY, null))
                    else cancelRideLiveData.postValue(Pair(code(), message()))
                }
            } catch (ex: Exception) {
                // Any thrown exception, such as a network failure, is reported as 500 with the
                // exception's text.
                cancelRideLiveData.postValue(Pair(CANCEL_ERROR_KEY, ex.message))
                logDebug(this, ex.message)
            }

        }
    }

}
