/*
 * Checks with the vehicles API whether a reservation may end at the given stop time and position,
 * and reports the answer through two LiveData fields. checkLocation builds the request and calls
 * the API in a coroutine. It posts true when the call succeeds. Otherwise it posts the parsed
 * error text, or null if the call threw.
 */
package com.weltatia.sp_reservations.fragments.parking_education

import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.parseError
import com.weltatia.superreservations.log.logError
import com.weltatia.superreservations.request.EndTripRequest
import com.weltatia.superreservations.response.GeoPoint
import com.weltatia.superreservations.services.VehiclesApi
import kotlinx.coroutines.launch

class ParkingEducationViewModel : BaseViewModel {

    constructor(internetHandler: InternetHandler) : super(internetHandler)

    /**
     * Only this constructor sets vehicleApi, so checkLocation needs a view model built through it.
     */
    constructor(vehiclesApi: VehiclesApi, internetHandler: InternetHandler) : this(internetHandler) {
        this.vehicleApi = vehiclesApi
    }

    /**
     * Only true is ever posted here; a rejected check goes to finishReservationFailed instead.
     */
    val locationAllowEndReservationLiveData = MutableLiveData<Boolean>()
    var finishReservationFailed = MutableLiveData<String?>()

    private lateinit var vehicleApi: VehiclesApi

    fun checkLocation(url: String, stopTime: String, lat: Double?, lng: Double?) {
        launch {
            try {
                // The position is sent only when both coordinates are present, with longitude
                // first: lat 52.5 and lng 13.4 give [13.4, 52.5].
                val endTripRequest =
                    EndTripRequest(
                        stopTime,
                        if (lat != null && lng != null)
                            GeoPoint(coordinates = doubleArrayOf(lng, lat))
                        else null
                    )
                val result = vehicleApi.checkLocation(url, validateOnly = true.toString(), request = endTripRequest)
                when (result.isSuccessful) {
                    true -> {
                        locationAllowEndReservationLiveData.postValue(true)
                    }
                    false -> {
                        finishReservationFailed.postValue(parseError(result))
                    }
                }
            } catch (e: Exception) {
                logError(e.message)
                // Posting null here lets observers tell a thrown call apart from a non-success
                // response, which posts parseError's result instead.
                finishReservationFailed.postValue(null)
            }
        }
    }


}
