/*
 * Holds state shared between passes screens: the chosen payment method, republished only when it
 * changes, and learn-more click events wrapped in SingleEvent.
 */
package com.weltatia.sp_reservations.activities.passes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.response.PaymentMethod

class PassesSharedViewModel(
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {

    private val _paymentMethodLiveData = MutableLiveData<PaymentMethod>()
    val paymentMethodLiveData: LiveData<PaymentMethod> get() = _paymentMethodLiveData

    private val _learnMoreLiveData = MutableLiveData<SingleEvent<Unit>>()
    val learnMoreLiveData: LiveData<SingleEvent<Unit>> get() = _learnMoreLiveData

    fun learnMoreClicked() {
        // postValue may be called from any thread; observers get the value later on the main
        // thread.
        _learnMoreLiveData.postValue(SingleEvent(Unit))
    }

    fun updatePaymentMethod(paymentMethod: PaymentMethod?) {
        // The check compares by equals, so an equal method is not posted again; null is posted
        // only when a method is currently set.
        if (_paymentMethodLiveData.value != paymentMethod) {
            _paymentMethodLiveData.postValue(paymentMethod)
        }
    }
}
