/*
 * Runs a face-scan session that switches between lighting analysis and colour-flash capture.
 * Camera frames come in through onFrame and become NewFrame events on a Tinder StateMachine. Its
 * transition listener sends each frame to the flashing path while pendingFlashes is above zero,
 * and otherwise to the base pipeline's processFrame followed by brightness and debug updates.
 * FlashingManager raises pendingFlashes through its callback, and processFlashingFrame uses up one
 * per frame. analyzeFrame turns lighting and pose results into CannyState changes, which are
 * published as lux events and red or green flags.
 */
package com.jallelor.sdk.session2

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.jallelor.sdk.camera.CameraFrame
import com.jallelor.sdk.camera.CameraInfo2
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.claim.ClaimResponse
import com.jallelor.sdk.core.CameraAction
import com.jallelor.sdk.core.EncoderAction
import com.jallelor.sdk.core.FaceDetector2
import com.jallelor.sdk.core.FrameResult
import com.jallelor.sdk.core.FrameResult2
import com.jallelor.sdk.core.ReadinessStatus
import com.jallelor.sdk.core.ScanAction
import com.jallelor.sdk.core.ScanEvent
import com.jallelor.sdk.core.SessionControl
import com.jallelor.sdk.core.ViewAction
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.capture.ColorEmoji
import com.jallelor.sdk.capture.FlashingManager
import com.jallelor.sdk.lighting.LuxData
import com.jallelor.sdk.lighting.Thresholds
import com.jallelor.sdk.pose.PoseColorMapper
import com.jallelor.sdk.preferences.SessionPreferences
import com.jallelor.sdk.state.CannyState
import com.jallelor.sdk.state.StateHolder
import com.jallelor.sdk.ui.StatsSummary
import com.jallelor.sdk.ui.isWithinTolerance
import com.jallelor.sdk.ui.simpleClassName
import com.tinder.StateMachine
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Only some constructor parameters are passed to FaceScanPipeline. The singular streamerAction is
 * the flow this class emits flags and lux updates to, while streamerActions goes to the base
 * class.
 */
internal class GpaController(
    context: Context,
    sessionOptions: ConnectionSettings,
    cameraInfo: CameraInfo2,
    claimResponse: ClaimResponse,
    lightingDetector: SessionControl,
    faceDetector: FaceDetector2,
    streamerAction: MutableSharedFlow<ScanAction>,
    gpaViewState: MutableStateFlow<FrameResult2>,
    gpaViewEvents: SharedFlow<ReadinessStatus>,
    gpaViewActions: MutableSharedFlow<ViewAction>,
    gpaViewFlashWithColor: MutableSharedFlow<FrameResult>,
    cameraFPS: StateFlow<StatsSummary>,
    rendererFPS: StateFlow<StatsSummary>,
    cameraActions: MutableSharedFlow<CameraAction>,
    frameCount: MutableStateFlow<Int>,
    displayOrientation: StateFlow<Orientation>,
    scannerEvents: MutableSharedFlow<ScanEvent>,
    encoderActions: MutableSharedFlow<EncoderAction>,
    streamerActions: MutableSharedFlow<ScanAction>,
    selfieBitmap: MutableStateFlow<Bitmap?>,
    lightingDetectorDebug: MutableSharedFlow<String>,
    faceFeatureFlow: MutableSharedFlow<FaceFeature>,
    defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : FaceScanPipeline(
    context,
    cameraInfo,
    claimResponse,
    faceDetector,
    displayOrientation,
    scannerEvents,
    streamerActions,
    faceFeatureFlow,
    selfieBitmap,
    defaultDispatcher,
) {
    /**
     * Plain constructor parameters are not properties, so the ones needed after construction are
     * copied into private fields.
     */
    private val context2: Context = context
    private val lightingDetector: SessionControl = lightingDetector
    private val faceDetector2: FaceDetector2 = faceDetector
    private val streamerActions2: MutableSharedFlow<ScanAction> = streamerAction
    private val viewState: MutableStateFlow<FrameResult2> = gpaViewState
    private val viewEvents: SharedFlow<ReadinessStatus> = gpaViewEvents
    private val viewActions: MutableSharedFlow<ViewAction> = gpaViewActions
    private val viewFlashWithColor: MutableSharedFlow<FrameResult> = gpaViewFlashWithColor
    private val cameraFps: StateFlow<StatsSummary> = cameraFPS
    private val rendererFps: StateFlow<StatsSummary> = rendererFPS
    private val cameraActions: MutableSharedFlow<CameraAction> = cameraActions
    private val frameCount2: MutableStateFlow<Int> = frameCount
    private val encoderActions2: MutableSharedFlow<EncoderAction> = encoderActions
    private val debugMessages: MutableSharedFlow<String> = lightingDetectorDebug
    private val deviceChecker: SessionPreferences = SessionPreferences(context)
    /**
     * Counts flashes requested by FlashingManager that no frame has taken yet. The callback
     * increments it, processFlashingFrame decrements it, and the state machine reads it to route
     * each frame.
     */
    private val pendingFlashes = AtomicInteger(0)
    /**
     * Exposed through flashingFrames and equal to the 4 passed to onFrameReady for flash frames.
     */
    private val flashCount: Int = 4
    private val _flashingCallback = object : FlashingManager.Callback {
        override fun onFlashStep(step: Int, color: ColorEmoji, totalSteps: Int) {
            // onFlashStep is not a suspend function, so the suspending emit runs in its own
            // coroutine.
            launch {
                viewFlashWithColor.emit(FrameResult(step, color, totalSteps))
            }
        }

        override fun onFlashRequested() {
            pendingFlashes.incrementAndGet()
        }

        override fun onIdle() {
        }
    }
    /**
     * Built from the device profile's preview width, height and fps; analyzeFrame uses it to turn
     * a face pose into a CannyState.
     */
    private val poseColorMapper: PoseColorMapper = PoseColorMapper(
        sessionOptions.sessionInfo.deviceProfile.previewWidth,
        sessionOptions.sessionInfo.deviceProfile.previewHeight,
        sessionOptions.sessionInfo.deviceProfile.previewFps,
    )
    private lateinit var flashingManager: FlashingManager

    init {
        // The analyzer is configured with the claim's lighting config before any frame can reach
        // it.
        analyzer.configure(claimResponse.lightingConfig)
        flashingManager = FlashingManager(
            claimResponse.flashColors,
            claimResponse.flashTimings,
            _flashingCallback,
        )
        launch {
            frameCount2.emit(flashingManager.currentColor)
        }
        // Each viewEvents value gets its own coroutine so the collector never waits. Events that
        // arrive close together can therefore run runCannyFrameLogic at the same time.
        launch {
            viewEvents.collect {
                launch {
                    runCannyFrameLogic()
                }
            }
        }
    }

    /**
     * Only Running has handlers. After Stop moves it to Finished, later events are invalid
     * transitions and start no work.
     */
    private val stateMachine: StateMachine<GpaState, GpaEvent, GpaAction> = StateMachine.create {
        initialState(GpaState.Running)
        state<GpaState.Running> {
            on<GpaEvent.NewFrame> { event ->
                // Frames go to the flashing pipeline while flashes are still pending
                if (pendingFlashes.get() > 0) {
                    // The state stays Running; the action only carries the frame to the flashing
                    // branch of onTransition.
                    transitionTo(GpaState.Running, GpaAction.ProcessFlashingFrame(frame = event.frame))
                } else {
                    transitionTo(GpaState.Running, GpaAction.ProcessCannyFrame(frame = event.frame))
                }
            }
            on<GpaEvent.NewCannyUI> { event ->
                transitionTo(GpaState.Running, GpaAction.SendView(gpaViewState = event.gpaViewState))
            }
            on<GpaEvent.FlashWithColor> { event ->
                transitionTo(GpaState.Running, GpaAction.FlashWithColor(event = event))
            }
            on<GpaEvent.Stop> {
                transitionTo(GpaState.Finished, GpaAction.Stop)
            }
        }
        state<GpaState.Finished> {
        }
        // An invalid transition gives a null side effect. That case, Stop and FlashWithColor all
        // fall into the empty else branch.
        onTransition { transition ->
            val validTransition = transition as? StateMachine.Transition.Valid
            when (val sideEffect = validTransition?.sideEffect) {
                is GpaAction.ProcessCannyFrame -> {
                    // The three steps run in order in one coroutine, so brightness and debug
                    // output are read only after processFrame has finished with this frame.
                    launch {
                        super@GpaController.processFrame(sideEffect.frame)
                        updateLightingValue()
                        emitDebugMessage()
                    }
                }

                is GpaAction.ProcessFlashingFrame -> {
                    launch {
                        processFlashingFrame(sideEffect.frame)
                    }
                }

                is GpaAction.SendView -> {
                    launch {
                        viewState.emit(sideEffect.gpaViewState)
                    }
                }

                else -> {}
            }
        }
    }

    override val flashingFrames: Int
        get() = flashCount

    private suspend fun launchFlashing(frame: CameraFrame) {
        if (!analyzer.isEnabled) return
        simpleClassName()
        viewActions.emit(ViewAction.SupplementaryFrameAction)
        encoderActions2.emit(EncoderAction.FlashFrame(frame, _last = true, flashingManager.currentColor))
    }

    /**
     * The compare-and-set loop claims exactly one pending flash, or returns if none are left. With
     * pending at 1 and two frames racing, one CAS succeeds; the other thread rereads 0 and returns
     * without encoding.
     */
    private suspend fun processFlashingFrame(frame: CameraFrame) {
        while (true) {
            val pending = pendingFlashes.get()
            if (pending == 0) return
            if (pendingFlashes.compareAndSet(pending, pending - 1)) break
        }
        simpleClassName()
        val colorNr = flashingManager.currentColor
        // Tagged with the manager's current colour and _last = false.
        encoderActions2.emit(EncoderAction.FlashFrame(frame, _last = false, colorNr))
        onFrameReady(frame, 4)
    }

    /**
     * Runs once per viewEvents value. It finishes the view, starts the camera, resets the analyzer
     * and retunes the flash timing before enabling the toggle.
     */
    private suspend fun runCannyFrameLogic() {
        simpleClassName()
        "*** START FLASHING *** ${cameraFps.value}"
        viewActions.emit(ViewAction.FinishAction)
        cameraActions.emit(CameraAction.Start)
        analyzer.reset()
        // The average camera and renderer frame rates are passed to FlashingManager as floats.
        flashingManager.updateFps(cameraFps.value.average.toFloat(), rendererFps.value.average.toFloat())

        // A lighting event is logged only if analyzeFrame has already stored a state.
        cannyState?.lightingValues?.also { l ->
            publishLightingEvent("flashing_start", l)
        }
        cameraActions.emit(CameraAction.ToggleAction(true))
    }

    private fun transitionToStop() {
        stateMachine.transition(GpaEvent.Stop)
    }

    /**
     * Stops the flashing manager, the lighting detector and the face detector, in that order.
     */
    override fun doStop() {
        flashingManager.stop()
        lightingDetector.stop()
        faceDetector2.stop()
    }

    override suspend fun onFrame(frame: CameraFrame) {
        // Frames that arrive after the job is no longer active are dropped before they reach the
        // state machine.
        if (job.isActive) stateMachine.transition(GpaEvent.NewFrame(frame))
    }

    /**
     * Holds the last published state with its lighting values; analyzeFrame compares against it to
     * publish only changes.
     */
    private var cannyState: StateHolder? = null
    private var lastBrightness: Double? = null

    override suspend fun analyzeFrame(frame: CameraFrame?, bitmap: Bitmap?, feature: FaceFeature?) {
        // A null result from the detector ends the call. When a face is present and lighting is
        // ready, a non-null pose-mapped state replaces the lighting state but keeps its lighting
        // values.
        val state = lightingDetector.analyze(bitmap, feature)?.let {
            if (feature != null && it.isReady) {
                feature.pose?.let { pose -> poseColorMapper.map(pose) }
                    ?.let { newState -> StateHolder(newState, it.lightingValues) } ?: it
            } else it
        } ?: return
        // Only the CannyState is compared, so a repeated state with new lighting values publishes
        // nothing.
        if (state.state == this.cannyState?.state) return
        this.cannyState = state
        val cannyState = state.state
        Log.v(simpleClassName(), "GPA CannyState: $cannyState")
        publishLightingEvent(cannyState.eventName, state.lightingValues)
        // Looking emits nothing, Ready emits GREEN_FLAG, and every other listed state emits
        // RED_FLAG.
        launch {
            when (cannyState) {
                CannyState.Looking -> {}
                CannyState.Dark -> streamerActions2.emit(ScanAction.RED_FLAG)
                CannyState.Bright -> streamerActions2.emit(ScanAction.RED_FLAG)
                CannyState.Reflective -> streamerActions2.emit(ScanAction.RED_FLAG)
                CannyState.VeryBright -> streamerActions2.emit(ScanAction.RED_FLAG)
                CannyState.Ready -> streamerActions2.emit(ScanAction.GREEN_FLAG)
            }
        }
    }

    private suspend fun emitDebugMessage() {
        // Debug text is forwarded only when debug is enabled in preferences and the detector
        // returns a non-null message.
        if (deviceChecker.isDebugEnabled) {
            lightingDetector.debugMessage()?.let { message ->
                debugMessages.emit(message)
            }
        }
    }

    private suspend fun updateLightingValue() {
        val brightness = lightingDetector.brightness()
        // The brightness action is sent only when the value has moved beyond 1e-07 from the last
        // one sent. For example, 0.5 then 0.50000001 sends nothing the second time.
        if (!lastBrightness.isWithinTolerance(brightness, 1e-07)) {
            viewActions.emit(ViewAction.BrightnessAction(brightness))
            lastBrightness = brightness
        }
        if (deviceChecker.isDebugEnabled) {
            // In debug mode the detector's current bitmap goes to the view after every processed
            // frame.
            viewActions.emit(ViewAction.BitmapAction(lightingDetector.currentBitmap()))
        }
    }

    private suspend fun publishLightingEvent(eventName: String, originalLux: Thresholds) {
        // Wall-clock milliseconds at publish time, stored in LuxData with the event name and a
        // sensor snapshot.
        val t = System.currentTimeMillis()
        val luxData = LuxData(originalLux, t, eventName, lightingDetector.sensorSnapshot())
        // The emit runs in a separate coroutine, so callers do not wait for the streamer flow.
        launch {
            streamerActions2.emit(ScanAction.LuxUpdate(luxData))
        }
    }

    companion object

    sealed class GpaState {
        /**
         * Renders as the bracketed simple class name, for example "GPAState [Running]"; GpaEvent
         * and GpaAction follow the same pattern.
         */
        override fun toString(): String {
            return "GPAState [${this::class.java.simpleName}]"
        }

        object Running : GpaState()
        object Finished : GpaState()
    }

    sealed class GpaEvent {
        override fun toString(): String {
            return "GPAEvent [${this::class.java.simpleName}]"
        }

        data class NewFrame(val frame: CameraFrame) : GpaEvent()
        data class NewCannyUI(val gpaViewState: FrameResult2) : GpaEvent()
        object Stop : GpaEvent()
        /**
         * Mapped one-to-one to the FlashWithColor action, which onTransition does not act on.
         */
        data class FlashWithColor(
            val color: Int,
            val progress: Float,
            val estimatedDurationMillis: Long,
            val fadeOutIfNeeded: Boolean,
        ) : GpaEvent()
    }

    sealed class GpaAction {
        override fun toString(): String {
            return "GPAAction [${this::class.java.simpleName}]"
        }

        data class ProcessCannyFrame(val frame: CameraFrame) : GpaAction()
        data class ProcessFlashingFrame(val frame: CameraFrame) : GpaAction()
        data class SendView(val gpaViewState: FrameResult2) : GpaAction()
        object Stop : GpaAction()
        data class FlashWithColor(val event: GpaEvent.FlashWithColor) : GpaAction()
    }
}
