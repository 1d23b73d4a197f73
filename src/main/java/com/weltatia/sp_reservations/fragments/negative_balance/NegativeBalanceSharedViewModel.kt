/*
 * Carries one-shot events between the negative balance screen and the screen that hosts it. Those
 * events are a finished payoff, a request to update a shadow margin, and a switch to block or
 * unblock the screen. Each public method wraps its argument in a SingleEvent and posts it to a
 * private MutableLiveData, which is exposed read-only so only this class emits. Since postValue is
 * used, callers may be off the main thread, but if two values are posted before delivery, only the
 * last arrives.
 */
package com.weltatia.sp_reservations.fragments.negative_balance

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.activities.scan.ReservationType
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.models.NegativeBalancePayoffResult
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.ui.SingleEvent

class NegativeBalanceSharedViewModel(
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {

    private val _successfulNegativeBalancePaymentLD = MutableLiveData<SingleEvent<NegativeBalancePayoffResult>>()
    val successfulNegativeBalancePaymentLD: LiveData<SingleEvent<NegativeBalancePayoffResult>> = _successfulNegativeBalancePaymentLD

    private val _updateShadowBottomMarginLiveData = MutableLiveData<SingleEvent<Unit>>()
    val updateShadowBottomMarginLiveData: LiveData<SingleEvent<Unit>> = _updateShadowBottomMarginLiveData

    private val _blockScreenLiveData = MutableLiveData<SingleEvent<Boolean>>()
    val blockScreenLiveData: LiveData<SingleEvent<Boolean>> = _blockScreenLiveData

    /**
     * Both flags travel together in one NegativeBalancePayoffResult, and reservationType may be
     * null.
     */
    fun onSuccessfulNegativeBalancePayment(isFromSideMenu: Boolean, reservationType: ReservationType?) {
        _successfulNegativeBalancePaymentLD.postValue(SingleEvent(NegativeBalancePayoffResult(isFromSideMenu, reservationType)))
    }
    fun updateShadowBottomMargin() {
        _updateShadowBottomMarginLiveData.postValue(SingleEvent(Unit))
    }

    fun blockScreen(blockScreen: Boolean) {
        _blockScreenLiveData.postValue(SingleEvent(blockScreen))
    }
}
