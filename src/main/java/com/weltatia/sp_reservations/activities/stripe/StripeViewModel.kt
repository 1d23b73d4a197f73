/*
 * Holds the pending 3D Secure request as a payment method id and client secret pair, exposed as
 * required3d for StripeActivity to observe.
 */
package com.weltatia.sp_reservations.activities.stripe

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler

open class StripeViewModel(internetHandler: InternetHandler) : BaseViewModel(internetHandler) {
    private val _3dSecureLiveData = MutableLiveData<Pair<String, String>>()

    var required3d: LiveData<Pair<String, String>> = _3dSecureLiveData

    protected fun handle3dAuthError(paymentMethodId: String, secretToken: String): Boolean {
        // Posts only when the id differs from the current value and returns true; the same id
        // again returns false.
        return if (_3dSecureLiveData.value?.first != paymentMethodId) {
            _3dSecureLiveData.postValue(Pair(paymentMethodId, secretToken))
            true
        } else {
            false
        }
    }
}
