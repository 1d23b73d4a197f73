/*
 * Runs a liveness face scan on top of FaceScanPipeline by building a CameraSession each time a
 * non-null camera preview size and relative orientation are both available, stopping the previous
 * session first. Renderer size, sensor data and frames are fed into the current session. The
 * session's callbacks are turned into emissions on the progress, crop, overlay, encoder and
 * camera-event flows. analyzeFrame maps the session's CameraState to an LaState and signals
 * completion once it reaches FINISHED, and a landscape display orientation raises an error.
 */
package com.jallelor.sdk.session2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size
import com.jallelor.sdk.claim.ClaimResponse
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.core.CameraSession
import com.jallelor.sdk.core.exception.InvalidOptionsException
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.debug.DebugHelper
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.pipeline.CameraEvent
import com.jallelor.sdk.pipeline.CameraFrameState
import com.jallelor.sdk.pipeline.EncoderAction
import com.jallelor.sdk.pipeline.FaceDetector2
import com.jallelor.sdk.pipeline.FaceStateMapper
import com.jallelor.sdk.pipeline.LaState
import com.jallelor.sdk.pipeline.LivenessAction
import com.jallelor.sdk.pipeline.ProgressEvent
import com.jallelor.sdk.pipeline.ScanAction
import com.jallelor.sdk.pipeline.ScanEvent
import com.jallelor.sdk.pipeline.SensorEventSource
import com.jallelor.sdk.camera.CameraFrame
import com.jallelor.sdk.camera.CameraInfo2
import com.jallelor.sdk.preferences.SessionPreferences
import com.jallelor.sdk.state.CameraState
import com.jallelor.sdk.transient_sensor.SensorData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull

// Liveness Assurance session: builds a CameraSession once the preview size and orientation are known
// and forwards its callbacks to the UI and encoder flows.
internal class LivenessAssurancePresenter(
    private val context: Context,
    cameraInfo: CameraInfo2,
    claimResponse: ClaimResponse,
    private val sensors: SensorEventSource,
    private val faceDetector: FaceDetector2,
    private val cropRectLA: MutableStateFlow<CameraFrameState?>,
    private val cameraEvents: MutableSharedFlow<CameraEvent>,
    private val cameraPreviewSize: StateFlow<Size?>,
    private val laViewState: MutableStateFlow<LaState>,
    private val laViewActions: MutableSharedFlow<LivenessAction>,
    private val laProcessProgress: MutableSharedFlow<ProgressEvent>,
    private val rendererDisplay: StateFlow<Size?>,
    displayOrientation: StateFlow<Orientation?>,
    relativeOrientation: StateFlow<Orientation?>,
    scannerEvents: MutableSharedFlow<ScanEvent>,
    sensorEvents: SharedFlow<SensorData>,
    private val encoderActions: MutableSharedFlow<EncoderAction>,
    streamerActions: MutableSharedFlow<ScanAction>,
    private val frameCount: MutableStateFlow<Int>,
    selfieBitmap: MutableStateFlow<Bitmap?>,
    faceFeatureFlow: MutableSharedFlow<FaceFeature>,
    defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : FaceScanPipeline(context, cameraInfo, claimResponse, faceDetector, displayOrientation, scannerEvents, streamerActions, faceFeatureFlow, selfieBitmap, defaultDispatcher) {

    /**
     * Its isOverlayEnabled flag decides whether the crop and face-rect callbacks emit
     * FaceFoundAction and OverlayAction, or HideOverlayAction.
     */
    private val laOverlay = SessionPreferences(context)
    private val stepCount = 3

    /**
     * Null until the first size and orientation pair arrives, so every use goes through ?. and
     * does nothing while no session exists.
     */
    private var processor: CameraSession? = null
    /**
     * Last renderer display size, passed as the second size to each new CameraSession; when it is
     * still null, the display pixel size from display metrics is used instead.
     */
    private var previewSize: Size? = null

    /**
     * These callbacks are not suspend functions, so each one launches a coroutine to emit on the
     * suspending flows; emissions from separate callbacks may not arrive in call order.
     */
    private val callbacks = object : CameraSession.Callbacks {
        override fun onProgressUpdated(progress: Double, max: Double) {
            launch {
                laProcessProgress.emit(ProgressEvent(progress, max))
            }
        }

        override fun onFaceFrame(frame: CameraFrame, capturedScreenshot: Boolean, faceProportionalRectF: RectF) {
            launch {
                // Unlike processFrame, this forwards the frame with the flag false and includes
                // the session's last frame time.
                analyzer.reset()
                processor?.let { processor ->
                    encoderActions.emit(EncoderAction.Frame(frame, false, processor.frameIndex(), processor.lastFrameTime()))
                    cameraEvents.emit(CameraEvent.FaceRect(faceProportionalRectF))
                    laViewActions.emit(LivenessAction.FinishedAction(capturedScreenshot))
                    onFrameReady(frame, processor.frameIndex())
                }
            }
        }

        override fun onCropRect(cropRect: Rect, cropRectFNormalised: RectF) {
            launch {
                cropRectLA.emit(CameraFrameState(cropRect, cropRectFNormalised))
                laViewActions.emit(LivenessAction.FinishedAction(false))
                if (laOverlay.isOverlayEnabled) {
                    laViewActions.emit(LivenessAction.FaceFoundAction)
                }
            }
            // Called synchronously on every crop-rect callback, so sensors start before the
            // launched crop emission runs.
            sensors.start()
        }

        override fun onFaceRects(faceRect: Rect, inner: Rect, outer: Rect, rotation: Rect) {
            launch {
                laViewActions.emit(if (laOverlay.isOverlayEnabled)
                    LivenessAction.OverlayAction(faceRect, inner, outer, rotation)
                else
                    LivenessAction.HideOverlayAction
                )
            }
        }

        override fun onError(exception: Exception) {
            launch {
                // The session's exception is wrapped before it reaches the pipeline's error path.
                emitError(UnexpectedErrorException(context, exception))
            }
        }
    }

    init {
        // The analyzer is started with the claim's sensor config before any collector runs.
        analyzer.start(claimResponse.sensorConfig)

        launch {
            // combine emits again whenever either value changes. For example, a new orientation
            // with an unchanged preview size still stops the old session and builds a fresh one
            // with the same size.
            combine(cameraPreviewSize.filterNotNull(), relativeOrientation.filterNotNull(), ::Pair).collect { (previewSize, relativeOrient) ->
                val ps = this@LivenessAssurancePresenter.previewSize ?: context.resources.displayMetrics.let { Size(it.widthPixels, it.heightPixels) }
                this@LivenessAssurancePresenter.processor?.stop()
                // Throws a NullPointerException inside this coroutine when the claim has no
                // session config.
                val processor = CameraSession(context, cameraInfo, previewSize, ps, claimResponse.sessionConfig!!, callbacks, relativeOrient)
                this@LivenessAssurancePresenter.processor = processor
                frameCount.emit(processor.frameIndex())
            }
        }
        launch {
            rendererDisplay.filterNotNull().collect {
                previewSize = it
                // The running session is updated along with the stored size, so later sessions
                // also get the latest value.
                processor?.setPreviewSize(it)
            }
        }
        launch {
            sensorEvents.collect {
                processor?.sensorCollector()?.accept(it)
            }
        }
        launch {
            // Null values are filtered out, and every non-portrait value emits its own error.
            displayOrientation.filter { it != null && !it.isPortrait }.collect {
                emitError(InvalidOptionsException(context, "Liveness Assurance is currently only supported in portrait orientation"))
            }
        }
    }

    override fun doStop() {
        processor?.stop()
        sensors.stop()
        faceDetector.stop()
    }

    override fun getStepCount() = stepCount

    override suspend fun processFrame(frame: CameraFrame) {
        // Once the pipeline job is no longer active, frames are dropped without any selfie
        // processing.
        if (!job.isActive) return
        processSelfie(frame)
        // Selfie handling runs before the readiness check, so it still happens while the analyzer
        // is not ready.
        if (!analyzer.isReady()) return
        DebugHelper.log(this)

        laViewActions.emit(LivenessAction.SupplementaryAction)
        // Ready frames are sent as supplementary frames with the flag true and no frame time.
        processor?.let { processor ->
            encoderActions.emit(EncoderAction.Frame(frame, true, processor.frameIndex()))
        }
    }

    override suspend fun analyzeFrame(frame: CameraFrame, bitmap: Bitmap, feature: FaceFeature) {
        // The analysis region is the whole bitmap, from (0,0) to its width and height.
        val cameraState = processor?.analyze(frame, bitmap, feature, Rect(0, 0, bitmap.width, bitmap.height))
        // With no session the state is NO_FACE_PATH, so the view never reaches FINISHED before a
        // session exists.
        val state = FaceStateMapper.toLaState(cameraState ?: CameraState.NO_FACE_PATH)
        laViewState.emit(state)
        // CompleteAction is emitted on every analyzed frame that maps to FINISHED, not just the
        // first one.
        if (state != LaState.FINISHED) return
        laViewActions.emit(LivenessAction.CompleteAction)
    }
}
