/*
 * Runs the reservation flow. startTrip finds the current user's rider, creates a reservation,
 * stores its url and starts a one-second Timer whose ticks call checkReservation to poll that url.
 * Each poll reads the funds, start and vehicle-auth statuses and either keeps polling or ends in a
 * started reservation, a 3D Secure prompt, a funds error, a required survey or a generic failure.
 * Every ending stops the timer, and results reach observers only through postValue, because the
 * work runs on the Timer thread and in coroutines. getRider is a blocking way to find or create
 * the rider.
 */
package com.weltatia.sp_reservations.activities.create_reservation

import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.activities.stripe.StripeViewModel
import com.weltatia.sp_reservations.utils.parseError
import com.weltatia.superreservations.SuperReservations
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.log.logError
import com.weltatia.superreservations.request.CreateReservationRequest
import com.weltatia.superreservations.request.CreateRiderRequest
import com.weltatia.superreservations.response.ReservationResponse
import com.weltatia.superreservations.response.Rider
import com.weltatia.superreservations.services.VehiclesApi
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response
import java.util.Timer
import java.util.TimerTask

open class CreateReservationViewModel() : StripeViewModel() {

    var reservationWasStartedSuccessfullyLiveData = MutableLiveData<ReservationResponse>()
    var reservationWasCreatedSuccessfullyLiveData = MutableLiveData<ReservationResponse>()
    var startReservationFailedLiveData = MutableLiveData<String?>()
    val errorFundsLiveData = MutableLiveData<String?>()
    val tripIsCancelableLiveData = MutableLiveData<Boolean>()

    private val _quizRequireLiveData = MutableLiveData<Pair<String, String>>()
    val quizRequireLiveData: MutableLiveData<Pair<String, String>>
        get() = _quizRequireLiveData

    private val _show3dSecureStuffLiveData = MutableLiveData<Boolean>()
    val show3dSecureStuffLiveData: MutableLiveData<Boolean>
        get() = _show3dSecureStuffLiveData

    /**
     * Set in startTrip before polling begins; if checkReservation runs first, the uninitialized
     * access is caught in its try block and reported as a null failure.
     */
    lateinit var reservationUrl: String

    lateinit var vehicleApi: VehiclesApi
    lateinit var api: SuperReservations

    var timer: Timer? = null
    var timeTask: TimerTask? = null
    var reservationID: String? = null
    /**
     * It is written inside checkReservation on the Timer thread and read by later ticks and by
     * stopTimer, so writes must be visible across threads.
     */
    @Volatile
    private var pollJob: Job? = null

    constructor(vehiclesApi: VehiclesApi, api: SuperReservations) : this() {
        vehicleApi = vehiclesApi
        this.api = api
    }

    fun scheduleTimer() {
        // This guard allows only one timer, so a second call while polling does nothing.
        if (timer == null) {
            timer = Timer()
            val task = object : TimerTask() {
                override fun run() {
                    // A tick is skipped while the previous poll is still running, so at most one
                    // request is in flight.
                    if (timer != null && pollJob?.isActive != true) {
                        checkReservation()
                    }
                }
            }
            timeTask = task
            // A delay of 0 and a period of 1000 ms poll at once and then every second.
            timer?.schedule(task, 0, 1000)
        }
    }

    fun stopTimer() {
        // Cancelling and then nulling the timer lets a later scheduleTimer start a fresh one. When
        // called from inside a poll, pollJob is that poll's own job, so the cancel takes effect at
        // its next suspension point.
        timer?.cancel()
        timer = null
        pollJob?.cancel()
    }

    fun checkReservation() {
        pollJob = launch {
            try {
                val reservationResponse = vehicleApi.getReservationByUrl(reservationUrl)

                if (reservationResponse.isSuccessful) {
                    // body can be null even for a successful response
                    if (reservationResponse.body() != null){
                        handleReservationResponse(reservationResponse)
                    }
                } else {
                    withContext(Dispatchers.IO) {
                        handleReservationPostFailure(reservationResponse)
                    }
                }
            } catch (e: Exception) {
                // Cancellation from stopTimer is rethrown so it is not reported as a failed
                // reservation.
                if (e is CancellationException) throw e
                logError(this, e.message)
                // A null message signals a failure with no server text.
                startReservationFailedLiveData.postValue(null)
            }
        }
    }

    private suspend fun handleReservationResponse(reservationResponse: Response<ReservationResponse>) {
        reservationResponse.body()?.let { reservationModel ->
            reservationID = reservationModel.id
            tripIsCancelableLiveData.postValue(reservationModel.isCancelable)
            // These are the states that can still move forward. For example, funds "pending",
            // start null and auth "pending" match, meet none of the ending checks below and leave
            // the timer polling.
            if ((reservationModel.reserveFundsStatus == "succeeded" ||
                        reservationModel.reserveFundsStatus == "pending") &&
                (reservationModel.startStatus == "success" ||
                        reservationModel.startStatus == "pending" ||
                        reservationModel.startStatus == null) &&
                (reservationModel.vehicleAuthConnectionStatus == "succeeded" ||
                        reservationModel.vehicleAuthConnectionStatus == "pending")
            ) {
                // Without a url the reservation cannot be polled again, so it is treated as a
                // failure.
                if (reservationModel.url.isNullOrEmpty()) {
                    withContext(Dispatchers.IO) {
                        handleReservationPostFailure(reservationResponse)
                    }
                    return
                }
                // The trip has started only when all three statuses are final.
                if (reservationModel.reserveFundsStatus == "succeeded" && reservationModel.startStatus == "success" && reservationModel.vehicleAuthConnectionStatus == "succeeded") {
                    stopTimer()
                    reservationWasStartedSuccessfullyLiveData.postValue(reservationResponse.body())
                    return
                } else if (reservationModel.reserveFundsStatus == "pending" && reservationResponse.body()?.paymentError != null) {
                    reservationResponse.body()?.paymentError?.run {
                        when (code) {
                            // card requires 3D Secure authentication
                            "1210" -> {
                                // The timer stops only when handle3dAuthError returns true;
                                // otherwise polling continues.
                                if (handle3dAuthError(reservationModel.url, secretToken!!)) {
                                    _show3dSecureStuffLiveData.postValue(true)
                                    stopTimer()
                                }
                            }
                            else -> {
                                // Any other payment error code passes the server message to the
                                // funds error observer.
                                errorFundsLiveData.postValue(message)
                                stopTimer()
                            }
                        }
                    }
                }

            } else if (reservationModel.reserveFundsStatus == "failed") {
                stopTimer()
                errorFundsLiveData.postValue(null)
            } else {
                withContext(Dispatchers.IO) {
                    handleReservationPostFailure(reservationResponse)
                }
            }
        }
    }

    fun handleReservationPostFailure(reservationResponse: Response<ReservationResponse>) {
        // The timer stops first, so each failure ends polling whatever its code.
        stopTimer()
        // 303 carries a required survey in the error body
        if (reservationResponse.code() == 303) {
            val quiz = parseQuiz(reservationResponse.errorBody()!!)
            _quizRequireLiveData.postValue(quiz)
        } else {
            startReservationFailedLiveData.postValue(parseError(reservationResponse))
        }
    }

    /**
     * The pair is (message, survey url). getString throws JSONException when either key is
     * missing.
     */
    fun parseQuiz(responseBody: ResponseBody): Pair<String, String> {
        val errorBodyJson = JSONObject(responseBody.string())
        val quizUrl = errorBodyJson.getString("required_survey_url")
        val errorMessage = errorBodyJson.getString("message")

        return Pair(errorMessage, quizUrl)

    }

    @Throws(InterruptedException::class)
    fun getRider(): Rider? {
        var rider: Rider? = null

        val userId = api.tokenStorage?.userId

        if (userId != null) {
            runBlocking {
                try {
                    val response = vehicleApi.getRiderByExternalId(userId)

                    // Elvis binds tighter than >, so a missing results list counts as size 0. A
                    // failed lookup also leads to creating a rider.
                    if (response.isSuccessful && response.body()?.results?.size ?: 0 > 0) {
                        rider = response.body()?.results?.get(0)
                    } else {
                        val newRider = vehicleApi.createRider(CreateRiderRequest(userId))
                        rider = newRider.body()
                    }
                } catch (e: Exception) {
                    logError(this, e.message)
                    startReservationFailedLiveData.postValue(null)
                }
            }
        }

        return rider
    }

    fun startTrip(shortcode: String) {
        launch {
            try {
                // A missing user id or rider body ends the coroutine silently, with no LiveData
                // posted.
                val userId = api.tokenStorage?.userId ?: return@launch
                val response = vehicleApi.getRider(userId)
                val rider = response.body() ?: return@launch
                val reservationResponse = vehicleApi.createReservation(
                    CreateReservationRequest(
                        shortcode = shortcode,
                        riderUrl = rider.url
                    )
                )

                if (reservationResponse.isSuccessful) {
                    reservationResponse.body()?.let { reservationModel ->
                        reservationWasCreatedSuccessfullyLiveData.postValue(reservationModel)
                        // The url is stored before scheduleTimer because the first tick fires at
                        // once and reads it.
                        reservationUrl = reservationModel.url
                        scheduleTimer()
                        // Returning skips the failure handling below; a successful response with
                        // no body falls through to it.
                        return@launch
                    }
                }

                withContext(Dispatchers.IO) {
                    handleReservationPostFailure(reservationResponse)
                }

            } catch (e: Exception) {
                logDebug(this, e.message)
                startReservationFailedLiveData.postValue(null)
            }
        }
    }
}
