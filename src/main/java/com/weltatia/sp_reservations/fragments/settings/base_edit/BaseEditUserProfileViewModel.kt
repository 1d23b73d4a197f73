/*
 * Shared view model for profile edit screens. Subclasses validate their input and call
 * updateProfile, which runs the update use case in a coroutine and posts a one-shot success flag
 * for the fragment. Validation errors are sent as one-shot string resource ids.
 */
package com.weltatia.sp_reservations.fragments.settings.base_edit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.UpdateUserProfileRequest
import kotlinx.coroutines.launch

abstract class BaseEditUserProfileViewModel(
    private val editUserProfileUseCases: EditUserProfileUseCases,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {

    protected val _updateProfileResultLiveData = MutableLiveData<SingleEvent<Boolean>>()
    val updateProfileResultLiveData: LiveData<SingleEvent<Boolean>>
        get() = _updateProfileResultLiveData

    val _validationError = MutableLiveData<SingleEvent<Int>>()
    val validationErrorLiveData: LiveData<SingleEvent<Int>>
        get() = _validationError

    /**
     * Any Resource other than Success posts false. With notifyResult false nothing is posted, so
     * the fragment never learns the outcome.
     */
    protected fun updateProfile(request: UpdateUserProfileRequest, notifyResult: Boolean = true) {
        launch {
            val result = editUserProfileUseCases.updateUserProfileUseCase(request)

            if (notifyResult) {
                // postValue may be called from any thread and delivers the value on the main
                // thread.
                _updateProfileResultLiveData.postValue(SingleEvent(result is Resource.Success))
            }
        }
    }

    abstract fun validate(vararg input: Any?): Boolean
}
