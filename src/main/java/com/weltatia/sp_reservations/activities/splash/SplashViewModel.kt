/*
 * Decides whether the splash screen continues to the app, asks for an update, or shows user data,
 * and reports the choice through LiveData. The expected path is checkForUpdates, then
 * updateTokenIfExist, then checkUserInfo. checkForUpdates stops early when the minimum version
 * check fires. Every other branch ends by posting either startApplicationLiveData or
 * userInfoLiveData. The lateinit dependencies are set only by the secondary constructor, so these
 * methods need that constructor to have run.
 */
package com.weltatia.sp_reservations.activities.splash

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.activities.base.BaseViewModel
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.compareVersions
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.SuperReservations
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.log.logError
import com.weltatia.superreservations.request.RefreshTokenRequest
import com.weltatia.superreservations.response.UserProfileResponse
import com.weltatia.superreservations.services.AuthApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashViewModel() : BaseViewModel() {

    private lateinit var api: SuperReservations
    private lateinit var authApi: AuthApi
    private lateinit var tokenStorage: TokenStorage
    private lateinit var preferencesHelper: PreferencesHelper

    /**
     * Posted with true on each path that continues normal startup, including failed or skipped
     * token and profile steps.
     */
    val startApplicationLiveData = MutableLiveData<Boolean>()
    /**
     * Carries the profile together with preferencesHelper.isFirstUser, wrapped in SingleEvent so
     * one result is delivered as one event.
     */
    val userInfoLiveData = MutableLiveData<SingleEvent<Pair<UserProfileResponse, Boolean>>>()

    private val _minimumVersion = MutableLiveData<Boolean>()
    val minimumVersion: LiveData<Boolean> = _minimumVersion

    /**
     * Reset to false at the start of each checkForUpdates run, then set only when the
     * recommended-version comparison fires.
     */
    var recommendedVersionNecessary = false

    val handler = Handler()

    /**
     * Becomes false only when the refresh call returns an unsuccessful response; a thrown
     * exception leaves it true.
     */
    var tokenWasRefreshedWithoutError = true

    constructor(
        api: SuperReservations,
        authApi: AuthApi,
        tokenStorage: TokenStorage,
        preferencesHelper: PreferencesHelper
    ) : this() {
        this.api = api
        this.authApi = authApi
        this.tokenStorage = tokenStorage
        this.preferencesHelper = preferencesHelper
    }

    fun updateTokenIfExist() {
        // A refresh is tried only when both tokens are stored; otherwise startup waits a fixed
        // delay.
        if (!tokenStorage.accessToken.isNullOrEmpty() && !tokenStorage.refreshToken.isNullOrEmpty()) {
            launch {
                try {
                    val authorizationTokenRepository = authApi.refreshToken(
                        RefreshTokenRequest(
                            "YOUR_CLIENT_ID",
                            tokenStorage.refreshToken!!
                        )
                    )
                    // If the call succeeds with an empty body, the stored tokens stay as they
                    // were, but the login-flow check still runs.
                    if (authorizationTokenRepository.isSuccessful) {
                        authorizationTokenRepository.body()?.let {
                            tokenStorage.putRefreshToken(it.refreshToken)
                            tokenStorage.putAccessToken(it.accessToken)
                            tokenStorage.putTokenType(it.tokenType)
                        }
                        if (preferencesHelper.isLoginFlowNotFinished) {
                            // checkUserInfo posts its own outcome, so the return skips the start
                            // post below and avoids reporting twice.
                            checkUserInfo()
                            return@launch
                        }
                    } else {
                        tokenWasRefreshedWithoutError = false
                    }
                } catch (e: Exception) {
                    logDebug(this, e.message)
                }
                withContext(Dispatchers.Main) {
                    startApplicationLiveData.postValue(true)
                }
            }
        } else {
            // 3000 ms keeps the splash visible when there is no token work to wait for.
            handler.postDelayed({
                startApplicationLiveData.postValue(true)
            }, 3000)
        }
    }

    suspend fun checkUserInfo() {
        // A null userId starts the app directly, without a profile request.
        val userId = api.tokenStorage?.userId
        if (userId == null) {
            withContext(Dispatchers.Main) {
                startApplicationLiveData.postValue(true)
            }
            return
        }
        launch {
            try {
                val responseAuth = api.authService.getUserProfile(userId)
                if (responseAuth.isSuccessful) {
                    responseAuth.body()?.let {
                        // Age is saved only when a birth date is present; otherwise the
                        // age-entered flag is set to false for this user.
                        it.dateOfBirth?.let {
                            preferencesHelper.putAge(it, userId)
                            preferencesHelper.putAgeEntered(true, userId)
                        } ?: preferencesHelper.putAgeEntered(false, userId)
                        userInfoLiveData.postValue(
                            SingleEvent(Pair(it, preferencesHelper.isFirstUser))
                        )
                    } ?: withContext(Dispatchers.Main) {
                        startApplicationLiveData.postValue(true)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        startApplicationLiveData.postValue(true)
                    }
                }
            } catch (e: Exception) {
                logError(this, e.message)
                withContext(Dispatchers.Main) {
                    startApplicationLiveData.postValue(true)
                }
            }
        }
    }

    fun checkForUpdates(currentTime: Long, versionName: String, url: String) {
        launch {
            var minimumVersion = "0.0.0"
            var recommendedVersion = "0.0.0"
            // Starts from 0.0.0 so that a missing cache or failed fetch still gives comparable
            // versions.
            recommendedVersionNecessary = false
            // Versions fetched within the last day are reused from preferences
            if (currentTime - 86400000L <= preferencesHelper.gettingVersionsForUpdateTime) {
                minimumVersion = preferencesHelper.minimumVersion ?: "0.0.0"
                recommendedVersion = preferencesHelper.recommendedVersion ?: "0.0.0"
            } else {
                try {
                    val response = api.externalService.getVersions(url)
                    preferencesHelper.minimumVersion = response.android.minimumVersion
                    preferencesHelper.recommendedVersion = response.android.recommendedVersion
                    // The timestamp is written only after a successful fetch, so a failed fetch is
                    // retried on the next call.
                    preferencesHelper.gettingVersionsForUpdateTime = currentTime
                    recommendedVersion = response.android.recommendedVersion
                    minimumVersion = response.android.minimumVersion
                } catch (e: Exception) {
                    // On failure the default versions are kept
                }
            }
            // A true result here posts the forced-update signal and skips token refresh and
            // startup.
            if (compareVersions(versionName, minimumVersion)) {
                _minimumVersion.postValue(true)
            } else {
                if (compareVersions(versionName, recommendedVersion)) {
                    recommendedVersionNecessary = true
                }
                // Continues startup after the recommended flag is set, so observers can read
                // recommendedVersionNecessary later.
                updateTokenIfExist()
            }
        }
    }
}
