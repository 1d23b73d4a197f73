/*
 * Runs an identity-document age check. startFastFill gets an access token, creates or updates the
 * user's verification account, builds the SDK from the returned account token and starts it, then
 * publishes that token on fastFillLiveData once the SDK reports it is initialized. The SDK's
 * result is later passed to checkIxrerexCredentialInfo. It reads the birth date from each ID
 * result, compares the age in years with the stored minimum and, when old enough, saves the birth
 * date and then the completed level to the user profile. The SDK is cached in ixrerexSDK until
 * destroySdk clears it, and outcomes reach the UI through ageVerificationStatus,
 * sdkInitializationError, errorString and errorRes.
 */
package com.weltatia.sp_reservations.activities.age_verification

import android.content.Context
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.ixrerex.sdk.IxrerexSDK
import com.ixrerex.sdk.credentials.IxrerexCredentialInfo
import com.ixrerex.sdk.enums.IxrerexDataCenter
import com.ixrerex.sdk.error.IxrerexError
import com.ixrerex.sdk.interfaces.IxrerexControllerInterface
import com.ixrerex.sdk.result.IxrerexIDResult
import com.ixrerex.sdk.result.IxrerexResult
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.models.IxrerexLevel
import com.weltatia.sp_reservations.remote_config.IRemoteConfig
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.getDifferencesInYearBetweenDates
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.extensions.fleetId
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.Credential
import com.weltatia.superreservations.request.IxrerexAccountRequest
import com.weltatia.superreservations.request.Type
import com.weltatia.superreservations.request.UpdateUserProfileRequest
import com.weltatia.superreservations.request.WorkflowDefinition
import com.weltatia.superreservations.response.IxrerexAccountResponse
import com.weltatia.superreservations.response.ixrerex.IxrerexAccountError
import com.weltatia.superreservations.services.ExternalApi
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AgeVerificationViewModel(
    private val ageVerificationUseCases: AgeVerificationUseCases,
    val prefsHelper: PreferencesHelper,
    private val externalApi: ExternalApi,
    private val remoteConfig: IRemoteConfig,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {

    /**
     * A non-null value means an earlier startFastFill finished building the SDK, so later calls
     * skip the token and account requests. It is cleared by destroySdk, either from a
     * non-retryable SDK error or from the caller.
     */
    private var ixrerexSDK: IxrerexSDK? = null

    /**
     * Assigned at the start of every startFastFill coroutine before the token request, which is
     * its only reader.
     */
    private lateinit var ixrerexAuthToken: String

    private val _fastFillLiveData = MutableLiveData<SingleEvent<String>>()
    val fastFillLiveData: LiveData<SingleEvent<String>> = _fastFillLiveData

    /**
     * The value carries no data; a fresh Any() is posted each time only so observers receive a new
     * signal.
     */
    private val _sdkInitializationError = MutableLiveData<Any>()
    val sdkInitializationError: LiveData<Any> = _sdkInitializationError

    /**
     * true after both profile updates succeed, false when the parsed age is below the minimum or
     * the date cannot be parsed, and null when the ID result has no birth date.
     */
    private val _ageVerificationStatus = MutableLiveData<Boolean>()
    val ageVerificationStatus: LiveData<Boolean> = _ageVerificationStatus

    /**
     * Builds the workflow credentials: one "ID" credential limited ("DEFINED") to the fleet's
     * supported ID types, or an empty list when none are configured.
     */
    private fun getIxrerexCredentials(): List<Credential> {
        val supportedIDs = getSupportedIxrerexIDValues()

        val credentials: MutableList<Credential> = mutableListOf()

        if (supportedIDs != null) {
            credentials.add(Credential("ID", type = Type("DEFINED", supportedIDs)))
        }
        return credentials
    }

    /**
     * Finds the current fleet's entry in the remote fleet config by fleetId. It yields null when
     * there is no current fleet, no config list, no matching entry, or no ID types in that entry.
     */
    private fun getSupportedIxrerexIDValues(): List<String>? =
        prefsHelper.getCurrentFleet()?.let { fleet ->
            fleet.fleetId().let { fleetId ->
                remoteConfig.getFleetIxrerexConfig()?.find { fleetConfig ->
                    fleetConfig.fleetId == fleetId
                }?.ixrerexSupportedIdTypes
            }
        }

    /**
     * Check if [ixrerexSDK] has already been initialized or not and call [startIxrerex] if so, otherwise,
     * create [ixrerexSDK] via API key -> ixrerex account creation endpoint -> [ixrerexSDK] creation
     */
    fun startFastFill(context: Context, mode: IxrerexLevel) {
        // if the ixrerex sdk has already been initialized, reuse it
        if (ixrerexSDK != null) {
            // The reuse path ignores mode, so the workflow picked when the SDK was first built
            // stays in effect.
            startIxrerex(context)
            return
        }
        // Each supported level maps to a fixed workflow key sent in the account request; any other
        // level returns before any network call.
        val workflowId = when(mode) {
            IxrerexLevel.IXREREX_GO ->
                10015
            IxrerexLevel.FAST_FILL ->
                10031
            IxrerexLevel.IXREREX_GO_WITH_SELFIE ->
                10011
            else -> {
                return
            }
        }
        // First step towards initializing [ixrerexSDK]: request an access token
        launch {
            ixrerexAuthToken = buildIxrerexAuthToken()
            val auth = externalApi.requestIxrerexAccessToken(ixrerexAuthToken, hashMapOf("grant_type" to "client_credentials"))
            if (auth.body()?.accessToken == null) {
                // Like a failed account call (parseIxrerexError): the screen shows the message and
                // ends as cancelled, so the rider can start the check again.
                errorString.postValue("Error while requesting Ixrerex access token")
                return@launch
            }
            auth.body()?.let { ixrerexAuth ->
                val accessToken = ixrerexAuth.accessToken ?: return@launch
                // Without a cached user id the coroutine ends and no error is posted.
                val userId = ageVerificationUseCases.getCachedUserIdUseCase().data ?: return@launch
                // Initiate Ixrerex Account step towards initializing [ixrerexSDK]
                val ixrerexAccountResponse =
                    initiateOrUpdateIxrerexAccount(accessToken, userId, workflowId)
                // A failed account call has already posted its message in parseIxrerexError and
                // carries no body token, so the flow stops here.
                val ixrerexAccountToken = ixrerexAccountResponse.body()?.sdk?.token
                ixrerexAccountToken?.let {
                    try {
                        // If building or configuring the SDK throws, the message goes to
                        // errorString and ixrerexSDK stays null, so the next call starts from the
                        // token request again.
                        val sdk = IxrerexSDK(context)
                        sdk.token = ixrerexAccountToken

                        // Final step towards initializing [ixrerexSDK]
                        sdk.dataCenter = IxrerexDataCenter.US

                        // Stored before start so that destroySdk, called from onError, clears this
                        // same instance.
                        ixrerexSDK = sdk
                        startIxrerex(context)
                    } catch (ex: Exception) {
                        errorString.postValue(ex.message)
                    }
                }
            }
        }
    }

    /**
     * Check if [ixrerexSDK] is initialized, launch callbacks via observer.
     */
    private fun startIxrerex(context: Context) {
        ixrerexSDK?.let { sdk ->
            sdk.start(context, object : IxrerexControllerInterface{
                override fun onInitialized(credentials: List<IxrerexCredentialInfo>, policyUrl: String?) {
                    // Publishes the account token once the SDK reports its credentials are ready.
                    _fastFillLiveData.postValue(SingleEvent(sdk.token))
                }

                override fun onError(error: IxrerexError) {
                    // Retryable errors keep the cached SDK so the next startFastFill reuses it;
                    // non-retryable ones drop it so the next call requests a new token and
                    // account.
                    if (error.isRetryable.not()) {
                        destroySdk()
                    }
                    _sdkInitializationError.postValue(Any())
                }

                override fun onFinished(result: IxrerexResult) {
                    // Handled via result calls
                }
            })
        }
    }

    /**
     * Create or update the user's ixrerex account via the Ixrerex account endpoints
     */
    private suspend fun initiateOrUpdateIxrerexAccount(token: String, userId: String, workflowId: Int): Response<IxrerexAccountResponse> {
        // A locally stored account id for this user decides between updating that account and
        // creating a new one.
        val accountId = prefsHelper.getIxrerexAccountID(userId)
        val authHeader = "Bearer $token"
        val request = IxrerexAccountRequest(
            customerInternalReference = userId,
            userReference = userId,
            workflowDefinition = WorkflowDefinition(
                credentials = getIxrerexCredentials(),
                key = workflowId
            )
        )
        // The elvis branch runs only when no id is stored: a stored id leads to the update call,
        // and none leads to the initiate call.
        val account = if (accountId != null) {
            externalApi.updateIxrerexAccount(
                authHeader,
                accountId,
                request
            )
        } else {
            null
        } ?: externalApi.initiateIxrerexAccount(
            authHeader,
            request
        )
        return if (account.isSuccessful) {
            // Only a newly created account's id is saved, both per user in preferences and on the
            // profile. The result of the profile update is not checked.
            if (accountId == null) {
                account.body()?.let { body ->
                    body.account?.id?.let {terraAccountId ->
                        prefsHelper.putIxrerexAccountID(terraAccountId, userId)
                        ageVerificationUseCases.updateUserProfileUseCase(UpdateUserProfileRequest(ixrerexAccountId = terraAccountId))
                    }
                }
            }
            account
        } else {
            // The failed response is still returned so the caller finds no token and stops.
            parseIxrerexError(account)
        }
    }

    /**
     * Parse and extract error string and post in view model to update UI accordingly
     */
    private fun parseIxrerexError(account: Response<IxrerexAccountResponse>): Response<IxrerexAccountResponse> {
        // The error body is read as JSON with title and detail, so title "Bad Request" with detail
        // "x" becomes "Bad Request: x". An absent body makes Gson return null and the default text
        // is used, and malformed JSON lands in the catch.
        val errorMsg: String?
        try {
            val gson = Gson()
            errorMsg = gson.fromJson(
                account.errorBody()?.string(),
                IxrerexAccountError::class.java
            )?.let {
                "${it.title}: ${it.detail}"
            } ?: "Error while initiating Ixrerex account"
        } catch (ex: Exception) {
            errorString.postValue("Error while initiating Ixrerex account: ${ex.message}")
            return account
        }
        errorString.postValue(errorMsg)
        return account
    }
    /**
     * Destroy sdk object so a new one will be created for future ixrerex calls
     */
    fun destroySdk() {
        // Only the reference is dropped, so the next startFastFill builds a new SDK.
        ixrerexSDK = null
    }

    /**
     * Only ID results are checked, and each one runs its own verifyAge, so several IDs can post
     * several statuses.
     */
    fun checkIxrerexCredentialInfo(ixrerexResult: IxrerexResult, level: IxrerexLevel) {
        ixrerexResult.credentialInfos?.forEach { credentialInfo ->
            when (val result = ixrerexResult.getResult(credentialInfo)) {
                is IxrerexIDResult -> verifyAge(result, level)
                else -> {
                    // do nothing
                }
            }
        }
    }

    private fun verifyAge(ixrerexResult: IxrerexIDResult?, level: IxrerexLevel) {
        val dob = ixrerexResult?.dateOfBirth
        if (dob == null) {
            this._ageVerificationStatus.postValue(null)
            ageVerificationUseCases.logAnalyticsEventUseCase("ixrerex_issue_verification_status_missing_dob")
            return
        }

        // Despite its name this holds the minimum age number, read per user id, with an empty id
        // when none is cached.
        val isOfRequiredAge = prefsHelper.getMinimumAge(ageVerificationUseCases.getCachedUserIdUseCase().data ?: "")

        val birthDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dob)
        val currentDate = Date()

        // Compared in whole years: a difference of 20 with a minimum of 21 posts false, while 21
        // goes on to submit. A date that fails to parse to null is treated as under age.
        if (birthDate != null && currentDate.getDifferencesInYearBetweenDates(birthDate) >= isOfRequiredAge) {
            launch {
                ageVerificationUseCases.logAnalyticsEventUseCase("ixrerex_overage")
                try {
                    submitAgeInformation(dateOfBirth = dob, level = level)
                } catch (ex: Exception) {
                    // Any exception from the submission, including a missing cached user id,
                    // becomes the generic error message.
                    errorRes.postValue(R.string.api_error_generic_message)
                }
            }
        } else {
            this._ageVerificationStatus.postValue(false)
        }
    }

    /**
     * The two updates run one after the other: the level is written only after the birth date
     * succeeds, and each failure posts the same generic error.
     */
    suspend fun submitAgeInformation(dateOfBirth: String, level: IxrerexLevel) {
        val asyncAgeSubmission = submitAgeAsync(dateOfBirth)
        if (asyncAgeSubmission.await()) {
            val asyncPatchWorkflow = patchIxrerexLevelAsync(level)
            if (asyncPatchWorkflow.await()) {
                _ageVerificationStatus.postValue(true)
            } else {
                errorRes.postValue(R.string.api_error_generic_message)
            }
        } else {
            errorRes.postValue(R.string.api_error_generic_message)
        }
    }

    private fun patchIxrerexLevelAsync(level: IxrerexLevel) = async {
        // The level's enum name is lowercased, so IXREREX_GO is sent as "ixrerex_go".
        val userProfileRequest = UpdateUserProfileRequest(highestCompletedIxrerexLevel = level.toString().lowercase())
        when (ageVerificationUseCases.updateUserProfileUseCase(userProfileRequest)) {
            is Resource.Success -> {
                return@async true
            }
            else -> {
                return@async false
            }
        }
    }

    fun submitAgeAsync(dateOfBirth: String) = async {
        val userProfileRequest = UpdateUserProfileRequest(dateOfBirth = dateOfBirth)
        when(ageVerificationUseCases.updateUserProfileUseCase(userProfileRequest)) {
            is Resource.Success -> {
                // On success the birth date and an entered flag are also cached locally for the
                // user; the !! throws when no user id is cached, which verifyAge's try catches.
                val userId = ageVerificationUseCases.getCachedUserIdUseCase().data!!
                prefsHelper.putAge(dateOfBirth, userId)
                prefsHelper.putAgeEntered(true, userId)
                return@async true
            }
            else -> {
                return@async false
            }
        }
    }

    private fun buildIxrerexAuthToken(): String {
        val byteAuth = "YOUR_IXREREX_API_TOKEN:YOUR_IXREREX_API_SECRET".toByteArray()
        // This builds the Basic credentials from the "key:secret" pair. Base64.DEFAULT wraps long
        // output and adds a trailing newline, so every newline is removed to keep the header on
        // one line.
        val base64Auth = Base64.encodeToString(byteAuth, Base64.DEFAULT)
        return "Basic ${base64Auth.replace("\n", "")}"
    }
}
