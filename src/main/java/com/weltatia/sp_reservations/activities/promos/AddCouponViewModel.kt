/*
 * Submits a coupon code for the current fleet and reports the outcome through two LiveData
 * streams: the applied coupon's type on success, or the error message on failure. addCoupon reads
 * the fleet id from preferences, logs a click event, then calls the post use case on the IO
 * dispatcher and posts whichever result comes back. Failures also log a separate error event, and
 * logEvent builds the analytics properties both events share.
 */
package com.weltatia.sp_reservations.activities.promos

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.segment.analytics.Properties
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.extensions.fleetId
import com.weltatia.superreservations.repositories.resources.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddCouponViewModel(
    var addCouponUseCases: AddCouponUseCases,
    internetHandler: InternetHandler,
    val prefsHelper: PreferencesHelper) :
    BaseViewModel(internetHandler) {

    private val _couponAppliedLiveData = MutableLiveData<String>()
    val couponAppliedLiveData: LiveData<String>
        get() = _couponAppliedLiveData

    private val _addCouponErrorLiveData = MutableLiveData<String>()
    val addCouponErrorLiveData: LiveData<String>
        get() = _addCouponErrorLiveData

    fun addCoupon(couponCode: String) {
        launch(Dispatchers.Default) {
            // The fleet id is null when no current fleet is stored; the null is still passed to
            // analytics and the use case.
            val fleetId = prefsHelper.getCurrentFleet()?.fleetId()
            withContext(Dispatchers.IO) {
                logEvent("add_code_button_clicked", fleetId, couponCode, null)
                val resource = addCouponUseCases.postCouponUseCase.invoke(couponCode, fleetId)
                when (resource) {
                    is Resource.Success -> {
                        // postValue is needed because this runs off the main thread; a missing
                        // data or type posts null to observers.
                        _couponAppliedLiveData.postValue(resource.data?.type)
                    }
                    is Resource.Error -> {
                        val promoCodeError = resource.message
                        logEvent("add_promocode_error", fleetId, couponCode, promoCodeError)
                        _addCouponErrorLiveData.postValue(promoCodeError)
                    }
                    else -> Unit
                }
            }
        }
    }

    private fun logEvent(event: String, fleetId: String?, couponCode: String, promoCodeError: String?) {
        addCouponUseCases.logAnalyticsEventUseCase.invoke(event,
            Properties().apply {
                putValue("local_fleet_id", fleetId)
                putValue("promocode_string", couponCode)
                // The error property is added only for error events, so the click event carries
                // just the fleet id and code.
                promoCodeError?.let {
                    putValue("promocode_error", promoCodeError)
                }
            })
    }
}
