/*
 * Relays two UI signals, showing a group ride receipt and reporting an issue, as Unit-valued
 * LiveData whose only content is that the event fired.
 */
package com.weltatia.sp_reservations.activities.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler

class HistoryActivitySharedViewModel(
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {

    private val _showRideReceiptLiveData = MutableLiveData<Unit>()
    val showRideReceiptLiveData: LiveData<Unit> = _showRideReceiptLiveData

    private val _reportIssue =  MutableLiveData<Unit>()
    val reportIssue: LiveData<Unit> = _reportIssue

    /**
     * postValue may run off the main thread; several posts made before dispatch reach observers
     * only once.
     */
    fun showGroupRideReceipt() = _showRideReceiptLiveData.postValue(Unit)

    fun reportIssue() = _reportIssue.postValue(Unit)
}
