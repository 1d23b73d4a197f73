/*
 * Logs a user in with an SMS code and then checks which onboarding steps they still need.
 * verifyCode sends phoneNumber and the code; on success, handleSuccessLogin loads the rider and
 * the user profile and stores them in shared lateinit fields. getInfoForLocation then looks up
 * fleets by latitude and longitude, and compares the first fleet's required agreement packet with
 * the rider's accepted packets. The result is either a packet action to show or finishLogin. Every
 * failing step goes through handleFailure, which posts RetryData holding a lambda that reruns just
 * that step, so phoneNumber and coordinates must be set before verifyCode.
 */
package com.weltatia.sp_reservations.fragments.join.code

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.models.RetryData
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.getResultOrException
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.extensions.isBannedOrSuspended
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.ErrorBody
import com.weltatia.superreservations.response.PacketResponse
import com.weltatia.superreservations.response.Rider
import com.weltatia.superreservations.response.TokenResponse
import com.weltatia.superreservations.response.UserProfileResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JoinCodeViewModel(
    private val joinCodeUsesCases: JoinCodeUsesCases,
    var prefsHelper: PreferencesHelper,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {

    /**
     * Posted by finishLogin when a user email is already stored in preferences.
     */
    val isAuthorizedUser: MutableLiveData<SingleEvent<Pair<Rider, UserProfileResponse>>> =
        MutableLiveData()

    val resendCodeResult: MutableLiveData<SingleEvent<ResendCodeResult>> =
        MutableLiveData()

    /**
     * Receives the userId from the token response, which can be null.
     */
    val identifyLiveData: MutableLiveData<String> = MutableLiveData()

    private val _getPacketActionLiveData: MutableLiveData<SingleEvent<Pair<PacketAction, PacketResponse>>> =
        MutableLiveData()
    val getPacketLiveData: LiveData<SingleEvent<Pair<PacketAction, PacketResponse>>> =
        _getPacketActionLiveData

    var riderID: String? = null
    var phoneNumber: String? = null
    /**
     * Assigned only after both rider and profile load; retryGettingPacket reads it, so it must be
     * set before that retry runs.
     */
    private lateinit var acceptedPackets: List<String>
    /**
     * Read when the fleet lookup runs; left unset, the lookup uses 0.0, 0.0.
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    /**
     * Kept so retryGettingPacket can repeat the fleet step with the same flag.
     */
    private var updateSignUpFleet = false

    private val _retryLiveData: MutableLiveData<SingleEvent<RetryData>> = MutableLiveData()
    val retryLiveData: LiveData<SingleEvent<RetryData>> = _retryLiveData

    private val _errorBodyLiveData: MutableLiveData<SingleEvent<ErrorBody>> = MutableLiveData()
    val errorBodyLiveData: LiveData<SingleEvent<ErrorBody>> = _errorBodyLiveData

    private val _secondLoginLiveData: MutableLiveData<SingleEvent<Pair<Rider, UserProfileResponse>>> =
        MutableLiveData()
    val secondLoginLiveData: LiveData<SingleEvent<Pair<Rider, UserProfileResponse>>> =
        _secondLoginLiveData

    /**
     * Both must be assigned before getPacketInfo or finishLogin reads them; reading an unassigned
     * lateinit throws.
     */
    private lateinit var rider: Rider
    private lateinit var userProfileResponse: UserProfileResponse

    fun verifyCode(code: String, updateSignUpFleet: Boolean) {
        launch {
            // A null phone number is sent as an empty string; Resource states other than Success
            // and Error are ignored.
            val phone = phoneNumber ?: ""
            try {
                val result = joinCodeUsesCases.verifyCodeUseCase(phone, code)
                if (result is Resource.Success) {
                    handleSuccessLogin(result.data, updateSignUpFleet)
                } else if (result is Resource.Error) {
                    // handleFailedLogin only posts with postValue, which accepts calls from any
                    // thread, so it can run on Default.
                    withContext(Dispatchers.Default) {
                        handleFailedLogin(result, code, updateSignUpFleet)
                    }
                }
            } catch (e: Exception) {
                onVerifyCodeFailure(e, code, updateSignUpFleet)
            }
        }
    }

    private fun onVerifyCodeFailure(
        throwable: Throwable?,
        code: String,
        updateSignUpFleet: Boolean
    ) {
        // The retry block repeats the whole verification with the same code and flag.
        handleFailure(throwable) { verifyCode(code, updateSignUpFleet) }
    }

    private fun handleFailure(throwable: Throwable?, tryAgainBlock: () -> Unit) {
        // The use case turns the throwable and retry block into RetryData; SingleEvent wraps it
        // for the observer.
        _retryLiveData.postValue(
            SingleEvent(
                joinCodeUsesCases.loginFlowFailureUseCase(
                    throwable, tryAgainBlock
                )
            )
        )
    }

    private fun handleFailedLogin(
        result: Resource.Error<TokenResponse>,
        code: String,
        updateSignUpFleet: Boolean
    ) {
        val throwable = result.exception
        // A transport exception takes the retry path; only a server error body reaches the error
        // LiveData.
        if (throwable != null) {
            onVerifyCodeFailure(throwable, code, updateSignUpFleet)
            return
        }
        val errorBody = ErrorBody.parseFromResponseBody(result.errorBodyString)
        // Banned or suspended accounts also log an analytics event before the error is posted.
        if (errorBody.isBannedOrSuspended()) {
            joinCodeUsesCases.logAnalyticsEventUseCase("account_suspend_ban_login_alert")
        }
        _errorBodyLiveData.postValue(SingleEvent(errorBody))
    }

    private fun handleSuccessLogin(response: TokenResponse?, updateSignUpFleet: Boolean) {
        launch {
            try {
                val userId = response?.userId
                identifyLiveData.postValue(userId)
                // Starts empty, so a null rider response leaves no accepted packets to compare.
                var acceptedPackets: List<String> = emptyList()
                val riderResult = joinCodeUsesCases.getRiderUseCase()
                val riderResponse =
                    riderResult.getResultOrException("signin_get_rider_error")
                // If the rider response is null, the rider field stays unassigned.
                riderResponse?.let {
                    riderID = it.id
                    acceptedPackets = it.customerAgreementPackets
                    rider = it
                }
                val userProfileResult = joinCodeUsesCases.getUserProfileUseCase()
                val userProfileResponse = userProfileResult.getResultOrException()
                // Fields are written only once the profile is non-null, so retries in later steps
                // see a consistent set.
                userProfileResponse?.let {
                    this@JoinCodeViewModel.acceptedPackets = acceptedPackets
                    this@JoinCodeViewModel.updateSignUpFleet = updateSignUpFleet
                    this@JoinCodeViewModel.userProfileResponse = it
                    getInfoForLocation(this@JoinCodeViewModel.acceptedPackets, updateSignUpFleet)
                }
            } catch (exception: Throwable) {
                // Any Throwable in this chain reruns both fetches with the same token response.
                handleFailure(exception) {
                    handleSuccessLogin(
                        response,
                        updateSignUpFleet
                    )
                }
            }
        }
    }

    private fun resendCode() {
        launch {
            // Clears the handled flag on the current event before the new request starts.
            resendCodeResult.value?.isValueWasHandled = false
            val resource = joinCodeUsesCases.getSmsCodeUseCase(phoneNumber)
            val result = if (resource is Resource.Success) {
                ResendCodeResult(true, null)
            } else {
                val errorBody = ErrorBody.parseFromResponseBody(resource.errorBodyString)
                // errorBody is read with a safe call, so details can be null and the failure
                // result still gets posted.
                ResendCodeResult(false, errorBody?.details)
            }
            resendCodeResult.postValue(SingleEvent(result))
        }
    }

    private fun getInfoForLocation(
        acceptedPackets: List<String>,
        updateSignUpFleet: Boolean = false
    ) {
        launch {
            try {
                val fleetResult = joinCodeUsesCases.getFleetUseCase(latitude, longitude)
                val result =
                    fleetResult.getResultOrException("signin_get_local_fleets_error")
                result?.let { fleetResponse ->
                    if (fleetResponse.isEmpty()) {
                        finishLogin()
                    } else {
                        // Only the first fleet is used for the sign-up update, the rate plan and
                        // the packet requirement.
                        val fleetUrl = fleetResponse.first().url
                        // The sign-up fleet is updated only when the caller asked for it.
                        if (updateSignUpFleet) {
                            joinCodeUsesCases.updateSignUpFleetUseCase(fleetUrl)
                        }
                        val ratePlanId = fleetResponse.first().ratePlanId
                        val ratePlanResult = joinCodeUsesCases.ratePlanDetailsUseCase(ratePlanId)
                        ratePlanResult.getResultOrException(
                            "signin_get_rate_plan_error"
                        )
                        val packetIdToCheck = fleetResponse.first().requiredCustomerAgreementPacket
                        checkRequiredPacketId(packetIdToCheck, acceptedPackets)
                    }
                }
            } catch (exception: Throwable) {
                handleFailure(exception) { getInfoForLocation(acceptedPackets, updateSignUpFleet) }
            }
        }
    }

    private fun checkRequiredPacketId(packetIdToCheck: String?, acceptedPackets: List<String>) {
        // Example: accepted ["a","b"] with required "b" finishes; required "c" fetches packet "c";
        // required null matches nothing, so a retry with no throwable is posted.
        if (acceptedPackets.contains(packetIdToCheck)) {
            finishLogin()
        } else if (packetIdToCheck != null) {
            getPacketInfo(packetIdToCheck, acceptedPackets)
        } else {
            handleFailure(null) { retryGettingPacket() }
        }
    }

    private fun retryGettingPacket() {
        // Uses the stored list and flag, since the retry lambda is built without arguments.
        getInfoForLocation(acceptedPackets, updateSignUpFleet)
    }

    private fun getPacketInfo(packetIdToCheck: String, acceptedPackets: List<String>) {
        launch {
            try {
                val packetResult =
                    joinCodeUsesCases.getPacketUseCase(rider, packetIdToCheck, acceptedPackets)
                val packetResponse = packetResult.getResultOrException()
                packetResponse?.let {
                    // Branch order sets priority: a packet with userDataFrom gives DATA even if it
                    // has docs, and one with docs and an education list gives DOCS; only a packet
                    // with none of the three finishes.
                    when {
                        !TextUtils.isEmpty(it.userDataFrom) -> _getPacketActionLiveData.postValue(
                            SingleEvent(
                                Pair(
                                    PacketAction.DATA,
                                    it
                                )
                            )
                        )

                        !it.docs.isNullOrEmpty() -> _getPacketActionLiveData.postValue(
                            SingleEvent(
                                Pair(
                                    PacketAction.DOCS,
                                    it
                                )
                            )
                        )

                        !it.educationList.isNullOrEmpty() -> _getPacketActionLiveData.postValue(
                            SingleEvent(
                                Pair(
                                    PacketAction.EDUCATION,
                                    it
                                )
                            )
                        )

                        else -> finishLogin()
                    }
                }
            } catch (exception: Throwable) {
                handleFailure(exception) { getPacketInfo(packetIdToCheck, acceptedPackets) }
            }
        }
    }

    private fun finishLogin() {
        val pair = Pair(rider, userProfileResponse)
        // TextUtils.isEmpty treats null as empty, so a missing or blank email routes to the
        // second-login event.
        if (TextUtils.isEmpty(prefsHelper.userEmail)) {
            _secondLoginLiveData.postValue(SingleEvent(pair))
        } else {
            isAuthorizedUser.postValue(SingleEvent(pair))
        }
    }

    fun setLoginFlowNotFinished(isFlowNotFinished: Boolean) {
        // Stores the flag in preferences.
        prefsHelper.setLoginFlowNotFinished(isFlowNotFinished)
    }

    fun onResendCodeClick() {
        // resendCode only launches the request, so the click is logged without waiting for the SMS
        // result.
        resendCode()
        joinCodeUsesCases.logAnalyticsEventUseCase("click_resend_code")
    }
}
