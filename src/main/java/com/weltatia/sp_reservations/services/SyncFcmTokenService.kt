/*
 * On creation, reads the current Firebase instance token and, if it differs from the last token
 * saved in preferences, sends it to the server through AuthApi, saving it locally only on success.
 * The work runs in an IO coroutine scope, and stopSelf is then called on the main thread. Errors
 * are logged rather than rethrown, so the service stops whatever the outcome.
 */
package com.weltatia.sp_reservations.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.firebase.iid.FirebaseInstanceId
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.request.UpdatePushTokenRequest
import com.weltatia.superreservations.services.AuthApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import kotlin.coroutines.CoroutineContext

class SyncFcmTokenService : Service() {

    override fun onCreate() {
        super.onCreate()
        // The listener runs whether the lookup succeeds or fails; on failure, task.result throws,
        // and the outer catch handles that.
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
            coroutineDispatcher.launch {
                try {
                    val token = task.result?.token
                    // A null token or one matching the saved value skips the network call.
                    if (token != null && prefsHelper.getLastSentPushToken() != token) {
                        val resp = authApi.updatePushToken(UpdatePushTokenRequest(token))
                        try {
                            if (resp.isSuccessful) {
                                logDebug(this, token + " is submitted")
                                // The token is saved only after a successful response, so a failed
                                // submit is tried again on a later start.
                                prefsHelper.saveLastSentPushToken(token)
                            } else {
                                logDebug(this, "Error submit new token")
                            }
                        } catch (e: Exception) {
                            logDebug(this, e.message)
                        }
                    }
                } catch (e: Exception) {
                    logDebug(this, e.message)
                }
                // This is reached after every outcome, so the service does not stay running.
                withContext(Dispatchers.Main) {
                    stopSelf()
                }
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        logDebug(this, "SyncFcmTokenService is destroyed")
        super.onDestroy()
    }

    /**
     * SupervisorJob keeps one failing coroutine from cancelling the others in this scope.
     */
    private val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()
    private val coroutineDispatcher = CoroutineScope(coroutineContext)

    private val authApi: AuthApi by inject()
    private val prefsHelper: PreferencesHelper by inject()
}
