/*
 * Process-wide holder of the current capture session. startCapture runs under a coroutine mutex.
 * It refuses a second capture while the stored session reports active and refuses an Activity in
 * multi-window mode. Otherwise it calls startOutcome and stores the session that results. The
 * controller and state flow are plain fields outside the mutex.
 */
package com.jallelor.sdk.session4

import android.app.Activity
import android.content.Context
import com.jallelor.sdk.JalleLorSessionState
import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.capture.CaptureController
import com.jallelor.sdk.core.exception.CaptureAlreadyActiveException
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.exception.MultiWindowUnsupportedException
import com.jallelor.sdk.session2.CaptureOutcome
import com.jallelor.sdk.session2.ProofSession
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object SessionManager {
    private val mutex = Mutex()
    /**
     * Guarded by the mutex in getActiveSession and startCapture.
     */
    private var activeSession: SessionView? = null

    private var controller: CaptureController? = null

    private val stateFlow = MutableStateFlow<JalleLorSessionState?>(null)

    /**
     * A null session counts as inactive; this is called only while the mutex is held.
     */
    private fun isSessionActive() = activeSession?.isActive() ?: false

    fun setController(captureController: CaptureController?) {
        controller = captureController
    }

    fun getController(): CaptureController? = controller

    fun getStateFlow() = stateFlow
    suspend fun getActiveSession() = mutex.withLock { activeSession }

    suspend fun startCapture(
        context: Context,
        session: String,
        startOutcome: () -> CaptureOutcome
    ): SessionView = mutex.withLock {
            // Only JalleLorException becomes an error session. Other exceptions propagate and leave
            // activeSession unchanged.
            val result: SessionView = try {
            // startOutcome runs while the mutex is held, so a concurrent startCapture waits for it
            // to finish.
            when {
                // This early return hands back an error session without storing it, so the
                // already-active session stays in place.
                isSessionActive() -> return@withLock ProofSession(session, JalleLorState.Error(CaptureAlreadyActiveException(context)))
                (context as? Activity)?.isInMultiWindowMode == true -> ProofSession(session,
                    JalleLorState.Error(MultiWindowUnsupportedException(context)))
                else -> startOutcome()
            }
        } catch (e: JalleLorException) {
            e.printStackTrace()
            ProofSession(session, JalleLorState.Error(e))
        }
        // Every other outcome, including an error session, becomes the stored session.
        activeSession = result
        result
    }
}
