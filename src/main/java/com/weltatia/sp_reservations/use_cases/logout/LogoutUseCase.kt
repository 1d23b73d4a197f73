/*
 * Signs the user out by clearing the cache and deleting the push token in the background. It then
 * synchronously wipes the stored token, user id and preferences, and turns push auto-init back on.
 */
package com.weltatia.sp_reservations.use_cases.logout

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.ktx.messaging
import com.weltatia.sp_reservations.use_cases.invalidate_cache.IInvalidateCacheUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.log.logDebug

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LogoutUseCase(
    private val coroutineScope: CoroutineScope,
    val prefsHelper: PreferencesHelper,
    val tokenStorage: TokenStorage,
    val clearCacheUseCase: IInvalidateCacheUseCase
) : ILogoutUseCase {
    override fun invoke() {
        // Runs on IO in the given scope, so invoke returns before this work ends, and its failures
        // are only logged, never rethrown.
        coroutineScope.launch(Dispatchers.IO) {
            try {
                clearCacheUseCase()
                Firebase.messaging.deleteToken()
            } catch (e: Exception) {
                logDebug(this, e.message)
            }
        }
        // Token and user id are cleared right after the launch, without waiting for the background
        // work to finish.
        tokenStorage.apply {
            resetToken()
            putUserId(null)
        }
        prefsHelper.clearPreferences()
        // Automatic push initialization is turned back on so that a fresh token can be generated
        // later.
        FirebaseMessaging.getInstance().apply {
            isAutoInitEnabled = true
        }
    }
}
