/*
 * Drives the end-of-trip flow: it sends the finish request, polls the reservation until its stop
 * status resolves, then polls the receipt until it settles or the polling checker says to stop,
 * publishing each outcome through LiveData. Both finishReservation and checkReservation pass their
 * result to handleReservationResource. A "success" status stops the Handler polling loop and
 * starts getReceipt, guarded by receiptRequested; a "pending" status arms a once-per-second loop
 * on the main thread. getReceipt re-runs itself through retryGetReceipt while the receipt errors
 * or is "processing", and hands "requires_action" receipts to the payment delegate. The payment
 * interface members forward to PaymentViewModelDelegate, whose error LiveData is observed from
 * init until onCleared.
 */
package com.weltatia.sp_reservations.fragments.trip.end

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.segment.analytics.Properties
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.extensions.requires3DSPayment
import com.weltatia.sp_reservations.secure3d.IPaymentViewModel
import com.weltatia.sp_reservations.secure3d.PaymentProvider
import com.weltatia.sp_reservations.secure3d.PaymentViewModelDelegate
import com.weltatia.sp_reservations.utils.HistoryHelper
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.polling.IReceiptPollingChecker
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.extensions.toPollingErrorEvent
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.EndTripRequest
import com.weltatia.superreservations.response.GeoPoint
import com.weltatia.superreservations.response.Message
import com.weltatia.superreservations.response.Receipt
import com.weltatia.superreservations.response.Reservation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

class EndTripViewModel(
    private val endTripUseCases: EndTripUseCases,
    private val paymentViewModelDelegate: PaymentViewModelDelegate,
    private val historyHelper: HistoryHelper,
    private val receiptPollingChecker: IReceiptPollingChecker,
    internetHandler: InternetHandler,
) : BaseViewModel(internetHandler), IPaymentViewModel {

    /**
     * A non-null handler means a polling loop is scheduled; scheduleCheckReservationHandler
     * returns early while it is set, so only one loop runs at a time.
     */
    private var checkReservationHandler: Handler? = null
    private var checkReservationRunnable: Runnable? = null
    /**
     * Set on the first "success" stop status and never reset, so the reservation path starts
     * receipt fetching at most once, and later "pending" responses stop re-arming the loop.
     */
    private val receiptRequested = AtomicBoolean(false)
    /**
     * Holds the messages of the reservation that reached "success" and stays null until then.
     */
    var reservationMessages: List<Message>? = null

    data class ReservationReceipt(
        val reservationId: String?,
        val receipt: Receipt?
    )

    private val _reservationReceiptLiveData = MutableLiveData<ReservationReceipt>()
    var reservationReceiptLiveData: LiveData<ReservationReceipt> = _reservationReceiptLiveData
    /**
     * Receives the Error resource for failed calls, or null for a stop status that is neither
     * "success" nor "pending".
     */
    private val _reservationResponseLiveData = MutableLiveData<Resource<Reservation>?>()
    val reservationResponseLiveData: LiveData<Resource<Reservation>?> = _reservationResponseLiveData

    /**
     * Events already flagged as handled are skipped, so a re-delivered error is not shown twice.
     */
    private val resourceError = Observer<SingleEvent<Resource<*>>> {
        if (it.isValueWasHandled) {
            return@Observer
        }
        it.value?.let { resource ->
            showResourceError(resource)
        }
    }

    init {
        // observeForever has no lifecycle owner, so onCleared must remove this observer.
        paymentViewModelDelegate.resourceErrorLiveData.observeForever(resourceError)
    }

    // Polls the reservation every second until its stop status is resolved
    private fun scheduleCheckReservationHandler(reservationId: String) {
        if (checkReservationHandler != null) return

        // The Handler binds to the calling thread's looper; on a thread without one nothing is
        // scheduled and no polling happens.
        Looper.myLooper()?.let { looper ->
            checkReservationHandler = Handler(looper)
            checkReservationRunnable = object : Runnable {
                override fun run() {
                    checkReservation(reservationId)
                    // Each run only launches a coroutine, so the next tick is posted 1000 ms later
                    // without waiting for the previous request's result.
                    checkReservationHandler?.postDelayed(this, 1000)
                }
            }
            checkReservationHandler?.post(checkReservationRunnable!!)
        }
    }

    private fun stopCheckReservationHandler() {
        // Does nothing when no loop exists; clearing both fields lets a later schedule call start
        // a fresh loop.
        val runnable = checkReservationRunnable ?: return
        checkReservationHandler?.removeCallbacks(runnable)
        checkReservationRunnable = null
        checkReservationHandler = null
    }

    fun startCheckReservationTimer(reservationId: String) {
        scheduleCheckReservationHandler(reservationId)
    }

    /**
     * The stop time and optional location go into one request, and its response takes the same
     * handling path as the polling responses.
     */
    fun finishReservation(reservationId: String, stopTime: String, geoPoint: GeoPoint?) {
        launch {
            endReservation(reservationId, EndTripRequest(stopTime, geoPoint))
        }
    }

    private fun endReservation(id: String, endRequest: EndTripRequest) {
        launch {
            val reservationResource = endTripUseCases.finishReservationUseCase(null, id, request = endRequest)
            handleReservationResource(reservationResource)
        }
    }

    /**
     * The lock only covers starting the coroutine; the request and its handling run after the lock
     * is released.
     */
    @Synchronized
    fun checkReservation(reservationId: String) {
        launch {
            val reservationResource = endTripUseCases.getReservationUseCase(reservationId, true)
            // A failed check is logged as a "polling_error" event with the reservation path and
            // the error body, or the message when the body is null, and is still passed on so
            // observers get the Error.
            if (reservationResource is Resource.Error) {
                endTripUseCases.logAnalyticsEventUseCase(
                    "polling_error",
                    Properties().toPollingErrorEvent(
                        reservationId,
                        "/reservation-api/reservations/$reservationId",
                        reservationResource.errorBodyString ?: reservationResource.message
                    )
                )
            }
            handleReservationResource(reservationResource)
        }
    }

    private suspend fun handleReservationResource(reservationResource: Resource<Reservation>) {

        when {
            reservationResource is Resource.Error -> {
                _reservationResponseLiveData.postValue(reservationResource)
            }

            else -> {
                val reservation = reservationResource.data
                // A missing reservation or a null stop status counts as "pending". With no
                // reservation, reservation?.id is also null, so nothing gets scheduled.
                val stopStatus = reservation?.stopStatus ?: "pending"
                when (stopStatus) {
                    "success" -> {
                        this.reservationMessages = reservation?.messages
                        reservation?.id?.let {
                            // The loop is stopped before the receipt is requested so no further
                            // reservation checks fire. If two "success" responses arrive,
                            // compareAndSet lets only the first one start getReceipt.
                            stopCheckReservationHandler()
                            if (receiptRequested.compareAndSet(false, true)) {
                                getReceipt(it)
                            }
                        }
                    }

                    "pending" -> {
                        // Switching to Main makes the Handler bind to the main looper. Repeated
                        // "pending" responses do not stack loops because scheduling returns early
                        // while a handler exists.
                        withContext(Dispatchers.Main) {

                            reservation?.id?.let { id ->
                                if (!receiptRequested.get()) {
                                    scheduleCheckReservationHandler(id)
                                }
                            }
                        }
                    }

                    else -> {
                        // Null, unlike an Error resource, tells observers that the stop ended with
                        // some other status.
                        _reservationResponseLiveData.postValue(null)
                    }
                }
            }
        }
    }

    fun getReceipt(reservationId: String, skipRequiredAction: Boolean = false) {
        // Runs on every call, including each retry made through retryGetReceipt.
        receiptPollingChecker.start()

        launch {
            val receiptResource = endTripUseCases.getReceiptUseCase(reservationId)

            // The failure is logged with the receipt path, then the request is retried.
            if (receiptResource is Resource.Error) {
                endTripUseCases.logAnalyticsEventUseCase(
                    "polling_error",
                    Properties().toPollingErrorEvent(
                        reservationId,
                        "reservation-api/reservations/$reservationId /receipt?mobile_receipt=true",
                        (receiptResource as? Resource.Error)?.errorBodyString
                            ?: receiptResource.message
                    )
                )
                retryGetReceipt(reservationId)
            } else {
                // A non-error resource with null data ends here: no retry and no LiveData update.
                receiptResource.data?.let {
                    when (it.status) {
                        "requires_action" -> {
                            // With skipRequiredAction set, a "requires_action" receipt keeps being
                            // polled and is carried along, so it is published as-is if polling
                            // ends.
                            if (!skipRequiredAction) {
                                handleReceipt3ds(it, reservationId)
                            } else {
                                retryGetReceipt(reservationId, receipt = it, true)
                            }
                        }

                        "processing" -> {
                            retryGetReceipt(reservationId, receipt = it)
                        }

                        else -> {
                            // Any other status ends polling at once with this receipt.
                            onReceiptPollingEnded(receiptResource.data, reservationId)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the first payment needing 3-D Secure is considered, and only its error code reaches the
     * delegate. Receipt polling does not continue from here, and nothing is posted to the receipt
     * LiveData.
     */
    private fun handleReceipt3ds(receipt: Receipt, reservationId: String) {
        val payments = receipt.payments ?: return
        val payment = payments.firstOrNull { it.requires3DSPayment() }

        val errorCode = payment?.error
        if (errorCode != null) {
            paymentViewModelDelegate.handle3DSecureErrorCode(errorCode, reservationId)
        }

    }

    private suspend fun retryGetReceipt(
        reservationId: String,
        receipt: Receipt? = null,
        skipRequiredAction: Boolean = false
    ) {
        // Attempts are spaced 500 ms apart, and the checker decides when to give up. On the error
        // path, receipt is null, so ending there posts ReservationReceipt(id, null).
        delay(500)
        if (receiptPollingChecker.isPollingOver()) {
            onReceiptPollingEnded(receipt, reservationId)
        } else {
            // getReceipt starts a new coroutine and returns, so retries do not nest suspend calls.
            getReceipt(reservationId, skipRequiredAction)
        }
    }

    private fun onReceiptPollingEnded(receipt: Receipt?, reservationId: String) {

        // A null receipt is not saved to history but is still posted, so observers learn that
        // polling ended.
        if (receipt != null) {
            historyHelper.saveReceipt(receipt, reservationId)
        }
        _reservationReceiptLiveData.postValue(
            ReservationReceipt(reservationId, receipt)
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Removing the pending runnable stops reservation checks from being posted after the
        // ViewModel is cleared.
        stopCheckReservationHandler()
        paymentViewModelDelegate.resourceErrorLiveData.removeObserver(resourceError)
    }

    /**
     * The members from here on forward IPaymentViewModel calls to the delegate unchanged, except
     * that fetchTransaction runs the delegate call inside a launched coroutine.
     */
    override val transactionFailureLiveData: LiveData<SingleEvent<String>>
        get() = paymentViewModelDelegate.transactionFailureLiveData

    override val required3d: LiveData<SingleEvent<PaymentViewModelDelegate.SecurePaymentsEvent>>
        get() = paymentViewModelDelegate.required3d

    override fun onPaymentResult(success: Boolean) {
        paymentViewModelDelegate.onPaymentResult(success)
    }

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
        paymentViewModelDelegate.handleNext3dAuthAction(activity, secretToken, url, paymentResultCallback)
    }

    override fun handleConfirm3dAuth(requestCode: Int, data: Intent?) {
        paymentViewModelDelegate.handleConfirm3dAuth(requestCode, data)
    }

    override fun onPaymentMethodChanged(provider: String?) {
        paymentViewModelDelegate.onPaymentMethodChanged(provider)
    }
}
