/*
 * Runs packet acceptance in the view model's coroutine scope and reports a finished login-time
 * acceptance to observers.
 */
package com.weltatia.sp_reservations.activities.consent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.repositories.resources.Resource
import kotlinx.coroutines.launch

class ConsentViewModel(
    private val consentUseCases: ConsentUseCases,
    val prefsHelper: PreferencesHelper,
    internetHandler: InternetHandler
): BaseViewModel(internetHandler) {

    private val _acceptPacketLiveData = MutableLiveData<SingleEvent<Boolean>>()
    val acceptPacketLiveData: LiveData<SingleEvent<Boolean>> = _acceptPacketLiveData

    /**
     * The use case runs with whatever ids are given, including none. Only a call with both ids
     * clears the login-flow-not-finished flag and posts an event.
     */
    fun acceptPacket(riderId: String? = null, packetId: String? = null) {
        launch {

            val userActionResult = consentUseCases.acceptPacketUseCase(
                riderId,
                packetId
            )
            // On Resource.Error nothing is stored or posted, so observers get no failure signal.
            if (userActionResult is Resource.Error) return@launch
            if (riderId != null && packetId != null) {
                prefsHelper.setLoginFlowNotFinished(false)
                // Uses postValue because it works from whatever thread the coroutine runs on.
                _acceptPacketLiveData.postValue(SingleEvent(true))
            }
        }
    }
}
