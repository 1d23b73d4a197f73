/*
 * Fetches the current Firebase Messaging token and passes it to the push-token use case on a
 * background coroutine. Failures are sent to Crashlytics and the debug log. doWork only attaches
 * listeners to the token task and returns success at once, so the work is reported as done before
 * the token arrives or the update runs.
 */
package com.weltatia.sp_reservations.workers

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.weltatia.sp_reservations.use_cases.update_push_token.IUpdatePushTokenUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.log.logDebug

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SyncFcmTokenWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams), KoinComponent {

    /**
     * SupervisorJob stops one failed update from cancelling the scope, so later launches can still
     * run.
     */
    private val coroutineContext = Dispatchers.IO + SupervisorJob()
    private val coroutineDispatcher = CoroutineScope(coroutineContext)

    private val prefsHelper by inject<PreferencesHelper>()

    private val updatePushTokenUseCase: IUpdatePushTokenUseCase by inject()

    override fun doWork(): Result {
        try {

            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // An unsuccessful task is logged by the failure listener below.
                    return@addOnCompleteListener
                }
                // A null token skips the update.
                task.result?.apply { updateToken(this) }
            }.addOnFailureListener {
                logException(it)
            }
        } catch (ex: Exception) {
            // This only catches exceptions thrown synchronously, while getting the instance or
            // attaching the listeners.
            logException(ex)
        }
        return Result.success()
    }

    private fun updateToken(token: String) {
        coroutineDispatcher.launch {
            updatePushTokenUseCase(token)
        }
    }

    private fun logException(ex: Exception) {
        FirebaseCrashlytics.getInstance().recordException(ex)
        logDebug(message = ex.message)
    }
}
