/*
 * Exposes two read-only Boolean streams that LocationPermissionActivity watches to decide when to
 * close, backed by private mutable copies. Only the location stream has a setter here.
 */
package com.weltatia.sp_reservations.activities.permissions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler

class PermissionViewModel(internetHandler: InternetHandler) : BaseViewModel(internetHandler) {

    private val _locationPermissionLiveData = MutableLiveData<Boolean>()
    val locationPermissionLiveData: LiveData<Boolean> = _locationPermissionLiveData

    private val _gpsAccessLiveData = MutableLiveData<Boolean>()
    val gpsAccessLiveData: LiveData<Boolean> = _gpsAccessLiveData


    /**
     * postValue may be called from any thread; the value reaches observers later on the main
     * thread, and rapid posts can merge so only the last is delivered.
     */
    fun postRequestLocationPermissionResult(result: Boolean) {
        _locationPermissionLiveData.postValue(result)
    }

}
