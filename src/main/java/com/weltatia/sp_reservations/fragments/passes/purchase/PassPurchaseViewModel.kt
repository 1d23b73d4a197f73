/*
 * Runs the purchase of a pass. purchasePass submits the offer, then fetchTransaction polls the
 * resulting transaction until it fails, succeeds or needs 3D Secure. On success the receipt is
 * fetched and saved through HistoryHelper, and once the save callback arrives the rider's active
 * pass is loaded and posted together with the saved history id. Failures reach the UI either as a
 * message on purchasePassError or as a (null, null) pair on purchasePassResultLiveData. The 3D
 * Secure members forward to PaymentViewModelDelegate, whose resource-error LiveData is observed
 * from init until onCleared.
 */
package com.weltatia.sp_reservations.fragments.passes.purchase

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.secure3d.IPaymentViewModel
import com.weltatia.sp_reservations.secure3d.PaymentProvider
import com.weltatia.sp_reservations.secure3d.PaymentViewModelDelegate
import com.weltatia.sp_reservations.utils.HistoryHelper
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.isPassValid
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.ActivePassResponse
import com.weltatia.superreservations.response.PassOffer
import com.weltatia.superreservations.response.PassPurchaseResponse
import com.weltatia.superreservations.response.PaymentMethod
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PassPurchaseViewModel(
    private val passPurchaseUseCases: PassPurchaseUseCases,
    private val paymentViewModelDelegate: PaymentViewModelDelegate,
    private val historyHelper: HistoryHelper,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler), HistoryHelper.IHistoryHelperListener, IPaymentViewModel {

    var passOffer: PassOffer? = null
        set(value) {
            // Null or invalid offers are ignored, so the field keeps its previous value and
            // nothing is posted.
            if (value == null || !value.isPassValid()) return
            _showPassLiveData.postValue(value)
            field = value
        }

    lateinit var passOfferId: String

    /**
     * Every assignment is posted, null included, so observers can also clear the shown method.
     */
    var paymentMethod: PaymentMethod? = null
        set(value) {
            _showPaymentMethodLiveData.postValue(value)
            field = value
        }

    /**
     * Read once on first access, so later changes to the setting are not seen by this instance.
     */
    val isGroupRideEnabled: Boolean by lazy {
        passPurchaseUseCases.getGroupRideEnabledUseCase.invoke()
    }

    /**
     * The pair holds the active pass and the saved history id, and (null, null) means the purchase
     * failed with an exception.
     */
    private val _purchasePassResultLiveData =
        MutableLiveData<SingleEvent<Pair<ActivePassResponse?, Long?>>>()
    val purchasePassResultLiveData: LiveData<SingleEvent<Pair<ActivePassResponse?, Long?>>> =
        _purchasePassResultLiveData

    private val _showPaymentMethodLiveData = MutableLiveData<PaymentMethod?>()
    val showPaymentMethodLiveData: LiveData<PaymentMethod?> = _showPaymentMethodLiveData

    private val _showPassLiveData = MutableLiveData<PassOffer>()
    val showPassLiveData: MutableLiveData<PassOffer> = _showPassLiveData

    /**
     * Events already handled elsewhere are skipped so the same error is not shown twice.
     */
    private val resourceError = Observer<SingleEvent<Resource<*>>> { event ->
        if (event.isValueWasHandled) return@Observer
        event.value?.let { value ->
            showResourceError(value)
        }
    }

    init {
        // observeForever has no lifecycle owner, so the observer stays attached until onCleared
        // removes it.
        paymentViewModelDelegate.resourceErrorLiveData.observeForever(resourceError)
    }

    fun purchasePass(passOffer: PassOffer) {
        launch {
            // The offer must have an id, because !! throws otherwise.
            passOfferId = passOffer.id!!

            when (val result = passPurchaseUseCases.passPurchaseUseCase.invoke(passOffer)) {
                is Resource.Success -> {
                    // The transaction id comes from the purchase response and may be null, and it
                    // is passed on unchanged.
                    fetchTransaction(result.data?.id, passOffer.id!!)
                }
                else -> onPassPurchaseResourceError(result)
            }
        }
    }

    private fun onPassPurchaseResourceError(resource: Resource<PassPurchaseResponse>) {
            // A resource carrying an exception is reported as a failed result, and one without an
            // exception is reported as its message.
            if (resource.exception != null) {
                _purchasePassResultLiveData.postValue(SingleEvent(Pair(null, null)))
            } else {
                _purchasePassError.postValue(SingleEvent(resource.message))
            }
    }

    private val _purchasePassError = MutableLiveData<SingleEvent<String?>>()
    val purchasePassError: LiveData<SingleEvent<String?>> =
        _purchasePassError

    /**
     * The lock covers only starting the coroutine, while the polling body runs afterwards outside
     * it.
     */
    @Synchronized
    fun fetchTransaction(transactionId: String?, passOfferId: String) {
        launch {
            val result = passPurchaseUseCases.fetchPassTransactionUseCase.invoke(transactionId)
            if (result is Resource.Error) {
                onPassPurchaseResourceError(result)
                return@launch
            }

            val passOffer = result.data?.passOffer
            // Missing data or an invalid pass offer ends polling silently, with nothing posted.
            if (result.data == null || passOffer == null || !passOffer.isPassValid()) {
                return@launch
            }
            val data = result.data ?: return@launch
            when (data.status) {
                "failed" -> {
                    val message = data.transactionError?.message ?: result.message
                    _purchasePassError.postValue(SingleEvent(message))
                }
                "succeeded" -> {
                    try {
                        // A missing receipt id becomes an empty string. Errors here are only
                        // logged, so no result is posted.
                        savePurchasePassReceiptAsync(data.receiptId ?: "")
                    } catch (error: Exception) {
                        logDebug(this, error.message)
                    }
                }
                "requires_action" -> {
                    // If the current 3D Secure event already belongs to this transaction, the
                    // transaction is polled again instead of starting a second 3D flow.
                    if (required3d.value?.value?.transactionId == transactionId) {
                        // don't handle same error code per one transaction
                        fetchTransaction(transactionId, passOfferId)
                    } else {
                        // A requires_action status must carry a transactionError, or !! throws.
                        paymentViewModelDelegate.handle3DSecureErrorCode(data.transactionError!!, transactionId)
                    }
                }
                else -> {
                    // Any other status waits 2000 ms and polls again, with no limit on the number
                    // of retries. For example, a status of "processing" is polled every two
                    // seconds.
                    delay(2000)
                    fetchTransaction(transactionId, passOfferId)
                }
            }
        }
    }

    private suspend fun savePurchasePassReceiptAsync(receiptId: String) {
        val getReceiptResult = passPurchaseUseCases.getHistoryReceiptUseCase.invoke(receiptId)
        getReceiptResult.data?.let { purchasePassResult ->
            historyHelper.addListener(this@PassPurchaseViewModel)
            historyHelper.savePurchaseReceipt(purchasePassResult, receiptId)
        }
    }

    override fun historyItemWasSaved(id: Long) {
        // The listener is removed first, so later saves by HistoryHelper do not post another
        // result.
        historyHelper.removeListener(this@PassPurchaseViewModel)
        launch {
            val activePass = getActivePassAsync().await()
            // The active pass may be null when the rider call returns no data, and the history id
            // is still posted.
            _purchasePassResultLiveData.postValue(SingleEvent(Pair(activePass, id)))
        }
    }

    /**
     * This yields null when the rider result has no data.
     */
    private suspend fun getActivePassAsync(): Deferred<ActivePassResponse?> = async {
        val result = passPurchaseUseCases.getRiderUseCase.invoke()
        result.data?.activePassResponse
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with the observeForever call in init.
        paymentViewModelDelegate.resourceErrorLiveData.removeObserver(resourceError)
    }

    override val transactionFailureLiveData: LiveData<SingleEvent<String>>
        get() = paymentViewModelDelegate.transactionFailureLiveData
    override val required3d: LiveData<SingleEvent<PaymentViewModelDelegate.SecurePaymentsEvent>>
        get() = paymentViewModelDelegate.required3d

    override fun onPaymentResult(success: Boolean) {
        paymentViewModelDelegate.onPaymentResult(success)
    }

    /**
     * This overload triggers the delegate's own transaction fetch, separate from the id-based
     * polling above.
     */
    override fun fetchTransaction() {
        launch {
            paymentViewModelDelegate.fetchTransaction()
        }
    }

    override fun handleNext3dAuthAction(
        activity: ComponentActivity,
        secretToken: String?,
        url: String?,
        paymentResultCallback: PaymentProvider.PaymentResultCallback
    ) {
        paymentViewModelDelegate.handleNext3dAuthAction(
            activity,
            secretToken,
            url,
            paymentResultCallback
        )
    }

    override fun handleConfirm3dAuth(requestCode: Int, data: Intent?) {
        paymentViewModelDelegate.handleConfirm3dAuth(requestCode, data)
    }

    override fun onPaymentMethodChanged(provider: String?) {
        paymentViewModelDelegate.onPaymentMethodChanged(provider)
    }
}
