/*
 * Backs the data-collection step of the join flow. It writes a login-flow flag to preferences and
 * sends a user's profile update through the use case. The update's outcome is reported as a
 * boolean wrapped in SingleEvent.
 */
package com.weltatia.sp_reservations.fragments.join.data_collection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.repositories.resources.Resource

import kotlinx.coroutines.launch

class DataCollectionViewModel(
        private val dataCollectionUseCases: DataCollectionUseCases,
        val prefsHelper: PreferencesHelper,
        internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {

        /**
         * Kept private so that only this view model writes results; observers use the read-only
         * view below.
         */
        private val _updateUserInfoLiveData = MutableLiveData<SingleEvent<Boolean>>()
        val updateUserInfoLiveData: LiveData<SingleEvent<Boolean>> = _updateUserInfoLiveData

        fun setLoginFlowNotFinished(loginFlowNotFinished: Boolean){
              prefsHelper.setLoginFlowNotFinished(loginFlowNotFinished)
        }

        fun updateUserInfo(userId: String, jsonBody: String){
                // The update runs in a coroutine, so the caller returns before the result arrives.
                launch {
                        val updateUserInfoResource =
                                dataCollectionUseCases.updateUserProfileUseCase(
                                        userId,
                                        jsonBody
                                )

                        // Any Resource that is not Success is reported as false.
                        val updateUserInfoSuccess: Boolean = updateUserInfoResource is Resource.Success
                        // postValue may be called from any thread, so this works whatever
                        // dispatcher the coroutine runs on.
                        _updateUserInfoLiveData.postValue(SingleEvent(updateUserInfoSuccess))
                }
        }
}
