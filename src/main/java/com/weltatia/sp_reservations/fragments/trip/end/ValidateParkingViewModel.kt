/*
 * Asks a use case whether a reservation can be ended at an optional location and exposes the
 * outcome as LiveData. Each checkTerminableReservation call starts a coroutine and posts one
 * value: null for a missing id, otherwise the use case's Resource.
 */
package com.weltatia.sp_reservations.fragments.trip.end

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.GeoPoint
import com.weltatia.superreservations.response.Reservation
import kotlinx.coroutines.launch

class ValidateParkingViewModel(
    private val validateParkingUseCases: ValidateParkingUseCases,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {

    private val _reservationResponseLiveData = MutableLiveData<Resource<Reservation>>()
    val reservationResponseLiveData: LiveData<Resource<Reservation>> =
        _reservationResponseLiveData

    fun checkTerminableReservation(reservationId: String?, geoPoint: GeoPoint? = null) {
        launch {
            val reservation = reservationId
            if (reservation == null) {
                // Observers receive null here, not a Resource, so they must handle a null value.
                _reservationResponseLiveData.postValue(null)
                return@launch
            }
            val response = validateParkingUseCases.checkLocationUseCase(
                reservation,
                geoPoint = geoPoint
            )
            // postValue allows posting from a background coroutine thread.
            _reservationResponseLiveData.postValue(response)
        }
    }
}
