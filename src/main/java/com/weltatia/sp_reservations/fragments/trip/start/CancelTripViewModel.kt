/*
 * Runs the cancel-reservation use case in a coroutine and turns its outcome into a (code, message)
 * pair posted to cancelRideLiveData. reservationId must be set before cancelRide is called, and a
 * null id is sent as an empty string. A success becomes 200 with no message, a failure carrying an
 * exception becomes 500 with the exception's message, and any other failure passes on the result's
 * own httpCode and message.
 */
package com.weltatia.sp_reservations.fragments.trip.start

import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.superreservations.repositories.resources.Resource
import kotlinx.coroutines.launch

class CancelTripViewModel(
    private val cancelTripUseCases: CancelTripUseCases,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {

    var reservationId: String? = null

    val cancelRideLiveData = MutableLiveData<Pair<Int, String?>>()

    fun cancelRide() {
        launch {
            val result = cancelTripUseCases.cancelRideUseCase.invoke(reservationId ?: "")
            if (result is Resource.Success) {
                // postValue may be called from any thread, so observers get the result on the main
                // thread whatever dispatcher the coroutine uses.
                cancelRideLiveData.postValue(Pair(200, null))
            } else {
                val exception = result.exception
                if (exception != null) {
                    cancelRideLiveData.postValue(
                        Pair(
                            500,
                            exception.message
                        )
                    )
                } else {
                    // A failure without an exception keeps the server's code, for example 403,
                    // which the fragment handles differently from other failures.
                    cancelRideLiveData.postValue(
                        Pair(
                            result.httpCode,
                            result.message
                        )
                    )
                }
            }
        }
    }
}
