/*
 * Builds and wires the objects one session needs, all reading and writing flows of a single
 * SessionStateHolder that starts in the Connecting state. Most members are lazy, so each object is
 * built on its first access, and reading sessionInfo pulls in the whole capture graph through
 * orchestrator. stateManager and the FpsTelemetry are built eagerly, in declaration order, while
 * the constructor runs. The init block then creates a SessionObserver and registers the
 * SessionFlows with the SessionManager singleton, so constructing this class already builds those
 * objects too.
 */
package com.jallelor.sdk.session3

import android.content.Context
import android.graphics.SurfaceTexture
import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.capture.CaptureSession
import com.jallelor.sdk.contract.CaptureController
import com.jallelor.sdk.contract.CaptureCoordinator
import com.jallelor.sdk.contract.ConfigSource
import com.jallelor.sdk.contract.Encoder
import com.jallelor.sdk.contract.InstructionSource
import com.jallelor.sdk.contract.PreviewLauncher
import com.jallelor.sdk.contract.SensorSource
import com.jallelor.sdk.contract.SessionStateHolder
import com.jallelor.sdk.contract.StatusSource
import com.jallelor.sdk.contract.StreamingConnection
import com.jallelor.sdk.core.InternalOptions
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.device.DeviceProfileRepository
import com.jallelor.sdk.public_.SessionResult
import com.jallelor.sdk.di.AppComponent
import com.jallelor.sdk.session4.FpsTelemetry
import com.jallelor.sdk.session4.SessionManager
import com.jallelor.sdk.preview.FullscreenActivityLauncher
import com.jallelor.sdk.session2.CaptureOutcome
import com.jallelor.sdk.session2.ConnectionSettings
import com.jallelor.sdk.session2.EncoderPipeline
import com.jallelor.sdk.session2.InstructionPresenter
import com.jallelor.sdk.session2.SensorEventHub
import com.jallelor.sdk.session2.SessionFlows
import com.jallelor.sdk.session2.SessionInfoProvider
import com.jallelor.sdk.session2.SessionObserver
import com.jallelor.sdk.session2.SessionStateFlows
import com.jallelor.sdk.session2.StatusPresenter
import com.jallelor.sdk.session2.StreamingSession
import com.jallelor.sdk.transport.StreamingTransport
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Session-scoped dependency container, wiring the components needed for the duration of a session.
 */
class SessionComponent(
    private val appComponent: AppComponent,
    private val streamingUrl: String,
    private val token: String,
    val sessionOptions: ConnectionSettings,
    private val internalOptions: InternalOptions
) {

    private var surfaceTexture: SurfaceTexture? = null

    // -------------------------------------------------------------------------
    // Proxied from AppComponent.
    // -------------------------------------------------------------------------
    val context: Context get() = appComponent.context
    /**
     * Not cached: each read calls appComponent.buildSessionConfig() again, so with AppModule every
     * reader gets its own DeviceSigner. Building orchestrator reads it twice, once directly and
     * once through webSessionProviderValue, and an UnexpectedErrorException thrown here propagates
     * out of whichever lazy initializer asked for it.
     */
    val configSource: ConfigSource
        @Throws(UnexpectedErrorException::class)
        get() = appComponent.buildSessionConfig()

    // -------------------------------------------------------------------------
    // State flows
    // -------------------------------------------------------------------------

    val sessionState: SessionStateHolder by lazy { SessionStateFlows(MutableStateFlow(JalleLorState.Connecting)) }

    /**
     * Read once from the repository singleton and cached for the session, so later changes to the
     * repository's profile do not reach components already built.
     */
    val deviceProfile: SessionResult by lazy { DeviceProfileRepository.instance.deviceProfile }

    /**
     * The first read builds orchestrator and, through it, sensorEventHub, statusPresenter,
     * instructionPresenter, connectionInfo, webSessionProviderValue and sessionControlValue, plus
     * two configSource instances.
     */
    val sessionInfo: CaptureOutcome by lazy {
        CaptureOutcome(token, sessionState.currentState.asStateFlow(), orchestrator)
    }

    private val sessionControlValue: PreviewLauncher by lazy {
        FullscreenActivityLauncher(context, sessionOptions, surfaceTexture)
    }

    private val sensorEventHub: SensorSource by lazy {
        SensorEventHub(
            context,
            sessionState.faceState,
            sessionState.progressState,
            sessionState.frameEvents.asSharedFlow(),
            sessionState.exposureState,
            sessionState.instructionEvents,
            sessionState.fpsState,
            sessionState.brightnessState,
            sessionState.captureEvents.asSharedFlow(),
            sessionState.faceEvents,
            sessionOptions.captureOptions,
            deviceProfile
        )
    }

    private val statusPresenter: StatusSource by lazy {
        StatusPresenter(
            context,
            sessionState.faceState.asStateFlow(),
            sessionState.progressState.asStateFlow(),
            sessionState.titleState.asStateFlow(),
            sessionState.statusState,
            sessionState.messageEvents.asSharedFlow(),
            sessionState.overlayState,
            sessionState.ovalState,
            sessionState.latencyState
        )
    }

    /**
     * Built eagerly with a reference to this component while it is still being constructed;
     * SessionStateManager only stores the reference and reads it later from its lazy members and
     * onSession, so no field here is read before it is set.
     */
    private val stateManager: SessionStateManager = SessionStateManager(this)

    private val instructionPresenter: InstructionSource by lazy {
        InstructionPresenter(
            context,
            stateManager,
            sessionOptions.uiOptions,
            sessionState.claimState.asStateFlow(),
            sessionState.faceState.asStateFlow(),
            sessionState.instructionEvents.asSharedFlow(),
            sessionState.feedbackEvents
        )
    }

    /**
     * Public so SessionStateManager can pass this same instance to LivenessAssurancePresenter;
     * SessionInfoProvider receives it too, so both share one encoder writing to encodedFrames.
     */
    val sessionInfoSource: Encoder by lazy {
        EncoderPipeline(context, sessionState.encodedFrames)
    }

    /**
     * Eager, unlike its neighbours, and handed to StreamingSession, so the telemetry object exists
     * before any connection is created.
     */
    private val sessionControl: FpsTelemetry = FpsTelemetry(
        sessionState.fpsState.asStateFlow(),
        sessionState.bitrateState.asStateFlow(),
        sessionState.latencyState.asStateFlow(),
        sessionState.resolutionState.asStateFlow()
    )

    private val connectionInfo: StreamingConnection by lazy {
        StreamingSession(
            context,
            streamingUrl,
            token,
            sessionOptions.networkOptions,
            sessionState.streamEvents.asSharedFlow(),
            sessionState.connectionState,
            sessionState.uploadState,
            sessionControl
        )
    }

    /**
     * Its read of configSource builds a second ConfigSource, separate from the one orchestrator
     * receives directly.
     */
    private val webSessionProviderValue: StreamingTransport by lazy {
        SessionInfoProvider(token, sessionOptions, deviceProfile, sessionInfoSource, configSource, internalOptions)
    }

    /**
     * Private and built only via sessionInfo; nothing else in this class reads it.
     */
    private val orchestrator: CaptureCoordinator by lazy {
        CaptureSession(
            context,
            sessionState,
            token,
            sensorEventHub,
            statusPresenter,
            configSource,
            instructionPresenter,
            connectionInfo,
            webSessionProviderValue,
            sessionControlValue
        )
    }

    // Interface: registered with the session manager.
    private val sessionProviderValue: CaptureController
        get() = publicSessionFlows

    /**
     * Although declared lazy, it is built during construction, because the init block reads
     * sessionProviderValue, whose getter returns this. Flows passed without asStateFlow or
     * asSharedFlow reach SessionFlows in their mutable form, so it can emit into those; the others
     * are read-only views.
     */
    private val publicSessionFlows: SessionFlows by lazy {
        SessionFlows(
            sessionOptions.uiOptions,
            sessionState.captureEvents,
            sessionState.faceState.asStateFlow(),
            sessionState.progressState.asStateFlow(),
            sessionState.resultState,
            sessionState.claimState.asStateFlow(),
            sessionState.scoreState,
            sessionState.snapshotState,
            sessionState.bitrateState,
            sessionState.flashState,
            sessionState.colorState,
            sessionState.illuminationState.asStateFlow(),
            sessionState.countdownState.asStateFlow(),
            sessionState.errorEvents,
            sessionState.successEvents.asSharedFlow(),
            sessionState.failureEvents.asSharedFlow(),
            sessionState.cancelEvents.asSharedFlow(),
            sessionState.warningEvents.asSharedFlow(),
            sessionState.completionEvents.asSharedFlow(),
            sessionState.outcomeState,
            sessionState.orientationState.asStateFlow()
        )
    }

    /**
     * Runs after all property initializers above, so stateManager and sessionControl already
     * exist. Each new SessionComponent registers its own SessionFlows with the singleton manager.
     */
    init {
        // The observer is created eagerly; the instance is not kept.
        SessionObserver(
            context,
            sessionState.faceState.asStateFlow(),
            sessionState.progressState.asStateFlow(),
            sessionState.statusState.asStateFlow(),
            sessionState.brightnessState.asStateFlow(),
            sessionState.fpsState.asStateFlow(),
            sessionState.bitrateState.asStateFlow(),
            sessionState.latencyState.asStateFlow(),
            sessionState.resolutionState.asStateFlow(),
            sessionState.flashState.asStateFlow(),
            sessionState.detectorState.asStateFlow(),
            sessionState.motionEvents.asSharedFlow(),
            sessionState.analyticsEvents.asSharedFlow(),
            sessionState.orientationState
        )

        // Register the public session controller with the static manager
        SessionManager.instance.setController(sessionProviderValue)
    }
}
