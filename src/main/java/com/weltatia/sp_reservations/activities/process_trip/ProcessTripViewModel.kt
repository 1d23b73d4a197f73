/*
 * Starts a reservation from a shortcode, then polls its status once a second until it starts,
 * fails, or stops on a funds or 3D Secure payment error. createTrip calls the create use case,
 * stores the returned reservation and its id, and starts a Timer whose task calls
 * checkReservation. Each successful poll goes to handleReservationResponse, which decides between
 * in-progress, funds-error and failure handling. Results reach the screen through processTripState
 * and errorFundsLiveData, and the payment-provider calls pass straight through to the delegate. A
 * non-null timer field means polling is active: stopTimer clears it, and scheduleTimer does
 * nothing while it is set.
 */
package com.weltatia.sp_reservations.activities.process_trip

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.segment.analytics.Properties
import com.weltatia.sp_reservations.activities.secure3d.IPaymentProviderViewModel
import com.weltatia.sp_reservations.activities.secure3d.PaymentProviderViewModelDelegate
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.secure3d.PaymentProvider
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.superreservations.extensions.hasReserveFundsError
import com.weltatia.superreservations.extensions.isOngoingOrPending
import com.weltatia.superreservations.extensions.toPollingErrorEvent
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.utils.parseError
import java.net.HttpURLConnection
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ProcessTripViewModel constructor(
    private val processTripUseCases: ProcessTripUseCases,
    private val paymentProviderViewModel: PaymentProviderViewModelDelegate,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler), IPaymentProviderViewModel {

    private val _processTripState = MutableStateFlow<ProcessTripState>(ProcessTripState.None)
    val processTripState: StateFlow<ProcessTripState> = _processTripState

    /**
     * Carries the payment error message of a funds failure; the value can be null when the
     * reservation has no message.
     */
    private val _errorFundsLiveData = MutableLiveData<String>()
    val errorFundsLiveData: LiveData<String> = _errorFundsLiveData

    /**
     * Posted on every successful poll, and false when the reservation or its isCancelable is null.
     */
    val tripIsCancelableLiveData = MutableLiveData<Boolean>()


    // Reservation params
    private var reservationId: String? = null
    var reservation: Reservation? = null
    private var guestPhoneNumber: String? = null

    /**
     * Non-null only while polling runs; scheduleTimer and the timer task both read it as the
     * on/off flag.
     */
    private var timer: Timer? = null
    private var timeTask: TimerTask? = null

    override val paymentState: StateFlow<PaymentProviderViewModelDelegate.PaymentState>
        get() = paymentProviderViewModel.paymentState

    fun getReservationId() = reservationId

    fun setReservationId(reservationId: String?) {
        this.reservationId = reservationId
    }

    fun getGuestPhoneNumber() = guestPhoneNumber

    fun setGuestPhoneNumber(guestPhoneNumber: String?) {
        this@ProcessTripViewModel.guestPhoneNumber = guestPhoneNumber
    }

    fun getTimer() = timer

    fun setTimer(timer: Timer?) {
        this.timer = timer
    }

    fun getTimeTask() = timeTask

    fun setTimeTask(timeTask: TimerTask?) {
        this.timeTask = timeTask
    }

    /**
     * The early return stops a second caller, such as onPaymentSuccess after createTrip, from
     * starting a second polling loop.
     */
    fun scheduleTimer() {
        if (timer != null) {
            return
        }

        val timer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                // The task reads the view model's field rather than its own timer, so a tick that
                // races with stopTimer skips the request once the field is null.
                if (this@ProcessTripViewModel.timer != null) {
                    checkReservation()
                }
            }
        }
        timeTask = task

        // A delay of 0 runs the first check at once, then every POLLING_TIME milliseconds.
        timer.schedule(task, 0, POLLING_TIME)

        this@ProcessTripViewModel.timer = timer
    }

    fun stopTimer() {
        timeTask?.cancel()
        // timeTask is cancelled but not cleared; the next scheduleTimer replaces it.
        timer?.cancel()
        timer = null
    }

    /**
     * Makes a single fetch outside the polling loop. The latest data is logged even on failure,
     * when a null result.data is logged as the text "null".
     */
    fun onStuckOnScreenReservation() {
        launch {
            val result = getReservation()

            if (result is Resource.Success) {
                handleReservationResponse(result)
            }

            processTripUseCases.logAnalyticsEventUseCase("user_stuck_on_go",
                "latest_reservation", result.data.toString())

        }
    }

    override fun paymentProviderQualifier(): String = paymentProviderViewModel.paymentProviderQualifier()

    override fun onPaymentResult(success: Boolean) {
        paymentProviderViewModel.onPaymentResult(success)
    }

    override fun handleConfirm3dAuth(requestCode: Int, data: Intent?) {
        paymentProviderViewModel.handleConfirm3dAuth(requestCode, data)
    }

    override fun handleNextActionForPayment(
        activity: AppCompatActivity,
        securePaymentInfo: String,
        paymentResultCallback: PaymentProvider.PaymentResultCallback
    ) {
        paymentProviderViewModel.handleNextActionForPayment(activity, securePaymentInfo, paymentResultCallback)
    }

    /**
     * The provider is re-injected only when both names are known and differ. The trip is then
     * created again from the current reservation's shortcode, or not at all if there is none.
     */
    fun onRidePaymentMethodChanged(provider: String?) {
        if (provider != null) {
            val currentName = paymentProviderViewModel.paymentProvider?.name
            if (currentName != null && currentName != provider) {
                paymentProviderViewModel.injectPaymentProvider()
            }
        }

        reservation?.shortcode?.let { createTrip(it) }
    }


    /**
     * A success stores the reservation and id before polling starts, so getReservation queries the
     * new id. Any other result ends in onReservationFailed.
     */
    fun createTrip(shortCode: String) {
        launch {
            val result = processTripUseCases.createReservationUseCase(shortCode)

            when (result) {
                is Resource.Success -> {
                    reservation = result.data
                    reservationId = result.data?.id
                    scheduleTimer()
                }
                else -> onReservationFailed(result)
            }
        }
    }

    /**
     * A missing id is sent as an empty string rather than skipping the request.
     */
    private suspend fun getReservation() = processTripUseCases.getReservationUseCase(reservationId ?: "", false)

    /**
     * The lock covers only the launch call; the coroutine body runs after the lock is released.
     */
    @Synchronized
    fun checkReservation() {
        launch {
            val result = getReservation()

            if (result is Resource.Success) {
                handleReservationResponse(result)
            } else {
                processTripUseCases.logAnalyticsEventUseCase(
                    "polling_error",
                    Properties().toPollingErrorEvent(
                        reservation?.id.orEmpty(),
                        "/reservation-api/reservations/" + reservation?.id.orEmpty(),
                        result.errorBodyString ?: result.message
                    )
                )

                val exception = result.exception
                // A 400 answer with the message "Unknown Error", or any attached exception, is
                // only logged and leaves the timer running, so the next tick retries. All other
                // failures end polling through onReservationFailed.
                if (result.httpCode == HttpURLConnection.HTTP_BAD_REQUEST && result.message == "Unknown Error") {
                    onReservationClientException(Exception("Unknown Error"))
                } else if (exception != null) {
                    onReservationClientException(exception)
                } else {
                    onReservationFailed(result)
                }
            }
        }
    }

    /**
     * For example, a pending or ongoing reservation goes to handleReservationInProgress, one with
     * a reserve-funds error stops with its message, and anything else, including null data, is
     * reported as failed.
     */
    fun handleReservationResponse(resource: Resource<Reservation>) {
        reservation = resource.data

        tripIsCancelableLiveData.postValue(resource.data?.isCancelable ?: false)

        reservation?.let {
            if (it.isOngoingOrPending()) {
                handleReservationInProgress(reservation = it)
            } else if (it.hasReserveFundsError()) {
                onFundsError(it.paymentError?.message)
            } else {
                onReservationFailed(resource)
            }
        } ?: onReservationFailed(resource)
    }

    private fun handleReservationInProgress(reservation: Reservation) {
        // Any other status string does nothing here, so polling goes on.
        when (reservation.reservationStatus) {
            "pending" -> {
                checkPendingState(reservation = reservation)
            }
            "ongoing" -> {
                stopTimer()

                _processTripState.value = ProcessTripState.ReservationStarted(reservation)
            }
        }
    }

    @Synchronized
    fun checkPendingState(reservation: Reservation) {
        val paymentError = reservation.paymentError
        // Only a reservation whose funds are still pending and that carries an error is acted on;
        // otherwise the next poll checks again.
        if (reservation.reserveFundsStatus == "pending" && paymentError != null) {

            // Error code 1210 is handled as a 3D Secure challenge
            if (paymentError.code == "1210") {
                // Polling stops only if the delegate reports that it handled the challenge;
                // onPaymentSuccess later restarts it.
                if (paymentProviderViewModel.check3DSecureError(reservation.url, paymentError)) {
                    stopTimer()
                }
            } else {
                onFundsError(paymentError.message)
            }
        }
    }

    /**
     * Logs only: it changes no state and does not stop the timer.
     */
    private fun onReservationClientException(t: Throwable) {

        processTripUseCases.logAnalyticsEventUseCase(
            "network_issue_while_start_reservation",
            Properties().apply {
                putValue("reservation_id", reservationId)
                putValue("local_error", t.message)
            }
        )
    }

    fun onPaymentSuccess() {
        scheduleTimer()
    }

    private fun onFundsError(message: String?) {
        // The timer stops before the message is posted, so no further poll can override the funds
        // error.
        stopTimer()
        _errorFundsLiveData.postValue(message)
    }

    private fun onReservationFailed(result: Resource<Reservation>) {
        stopTimer()

        // The reservation's payment error message wins; otherwise the error body is parsed, which
        // also covers failures without data.
        _processTripState.value = ProcessTripState.ReservationFailed(result.data?.paymentError?.message
            ?: parseError(result.errorBodyString))
    }

    fun onPaymentError(error: String) {
        onFundsError(error)
    }

    companion object {
        /**
         * The polling interval in milliseconds, used as the period of the Timer schedule.
         */
        private const val POLLING_TIME = 1000L
    }

    /**
     * None is the start value; ReservationFailed and ReservationStarted are both final, since each
     * is set only after stopTimer.
     */
    sealed class ProcessTripState {
        object None : ProcessTripState()

        data class ReservationFailed(val errorMessage: String? = null, val isShortCodeError: Boolean? = false) :
            ProcessTripState()

        data class ReservationStarted(val reservation: Reservation) : ProcessTripState()
    }
}
