/*
 * Keeps the camera info and claim for the current session and, once both are present, builds the
 * FaceAnalysisHost matching the claim's assurance type into currentConfig. The face detector and
 * the genuine-presence controller are lazy and shared by every host built here, and the presence
 * controller is built only for the first GPA claim. updateSession is the call that stores both
 * inputs and rebuilds the host as one step under a mutex; the plain setters store a value without
 * rebuilding.
 */
package com.jallelor.sdk.session3

import com.jallelor.sdk.camera.CameraInfo2
import com.jallelor.sdk.claim.AssuranceType
import com.jallelor.sdk.claim.ClaimResponse
import com.jallelor.sdk.contract.FaceAnalysisHost
import com.jallelor.sdk.contract.FaceDetector2
import com.jallelor.sdk.contract.SessionControl
import com.jallelor.sdk.session2.GpaController
import com.jallelor.sdk.session2.LivenessAssurancePresenter
import com.jallelor.sdk.session2.SessionController
import com.jallelor.sdk.session2.SessionInfoSource
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Holds the camera info and claim of the current session and builds the controller matching the
 * claim's assurance type. [updateSession] sets both under a mutex.
 */
class SessionStateManager(
    val appComponent: SessionComponent
) {

    /**
     * Stays null until onSession has seen both inputs non-null; afterwards a call with either
     * input null leaves the last built host in place, e.g. updateSession(info, null) keeps the
     * previous LIVENESS presenter.
     */
    var currentConfig: FaceAnalysisHost? = null
        private set

    /**
     * Serializes only updateSession; setSessionInfo and the public currentSession setter write the
     * same fields without taking it.
     */
    private val stateMutex = Mutex()
    private var sessionInfo: CameraInfo2? = null

    /**
     * Assigning this directly stores the claim but does not rebuild currentConfig; only
     * updateSession does.
     */
    var currentSession: ClaimResponse? = null

    /**
     * Built once and passed to every LivenessAssurancePresenter and GpaController created here, so
     * successive hosts share one detector writing detectorState and resolutionState.
     */
    private val face: FaceDetector2 by lazy {
        SessionInfoSource(
            appComponent.context,
            appComponent.sessionOptions.captureOptions,
            appComponent.sessionState.detectorState,
            appComponent.sessionState.resolutionState
        )
    }

    /**
     * Lazy, so a session whose claims are all LIVENESS never builds it.
     */
    private val genuinePresence: SessionControl by lazy {
        SessionController(
            appComponent.context,
            appComponent.sessionState.claimState.asStateFlow(),
            appComponent.sessionState.frameEvents,
            appComponent.sessionState.brightnessState.asStateFlow(),
            appComponent.sessionState.faceEvents.asSharedFlow(),
            appComponent.deviceProfile
        )
    }

    /**
     * Returns early when either input is null, leaving currentConfig as it was; otherwise replaces
     * it with a new host on every call.
     */
    private fun onSession() {
        val si = sessionInfo ?: return
        val session = currentSession ?: return

        // As an expression, this when must cover every AssuranceType value, so these two branches
        // are exhaustive and a new type needs a branch here before this compiles.
        currentConfig = when (session.assuranceType) {
            AssuranceType.LIVENESS -> LivenessAssurancePresenter(
                appComponent.context,
                si,
                session,
                appComponent.sessionInfoSource,
                face,
                appComponent.sessionState.colorState,
                appComponent.sessionState.exposureState,
                appComponent.sessionState.progressState.asStateFlow(),
                appComponent.sessionState.countdownState,
                appComponent.sessionState.cancelEvents,
                appComponent.sessionState.warningEvents,
                appComponent.sessionState.flashState.asStateFlow(),
                appComponent.sessionState.scoreState.asStateFlow(),
                appComponent.sessionState.snapshotState.asStateFlow(),
                appComponent.sessionState.feedbackEvents,
                appComponent.sessionState.encodedFrames.asSharedFlow(),
                appComponent.sessionState.messageEvents,
                appComponent.sessionState.streamEvents,
                appComponent.sessionState.uploadState,
                appComponent.sessionState.cameraState,
                appComponent.sessionState.analyticsEvents
            )

            AssuranceType.GENUINE_PRESENCE_ASSURANCE -> GpaController(
                appComponent.context, appComponent.sessionOptions,
                si, session, genuinePresence, face,
                appComponent.sessionState.streamEvents,
                appComponent.sessionState.illuminationState,
                appComponent.sessionState.errorEvents.asSharedFlow(),
                appComponent.sessionState.successEvents,
                appComponent.sessionState.failureEvents,
                appComponent.sessionState.fpsState.asStateFlow(),
                appComponent.sessionState.bitrateState.asStateFlow(),
                appComponent.sessionState.frameEvents,
                appComponent.sessionState.uploadState,
                appComponent.sessionState.scoreState,
                appComponent.sessionState.feedbackEvents,
                appComponent.sessionState.messageEvents,
                appComponent.sessionState.streamEvents,
                appComponent.sessionState.cameraState,
                appComponent.sessionState.motionEvents,
                appComponent.sessionState.analyticsEvents
            )
        }
    }

    /**
     * Stores the info without rebuilding currentConfig; the next updateSession or onSession call
     * picks it up.
     */
    fun setSessionInfo(info: CameraInfo2?) {
        sessionInfo = info
    }

    /**
     * Passing null for either argument clears that field, and currentConfig then stays at its
     * previous host until a later call supplies both values.
     */
    suspend fun updateSession(info: CameraInfo2?, session: ClaimResponse?) {
        stateMutex.withLock {
            // Both fields must be written before onSession runs, since it reads them rather than
            // the arguments; doing both inside the lock keeps another updateSession from
            // interleaving between the writes and the rebuild.
            setSessionInfo(info); this.currentSession = session;
            onSession()
        }
    }
}
