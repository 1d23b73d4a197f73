/*
 * Base class for a face-scanning pipeline. It rotates each camera frame to the corrected display
 * orientation, runs face detection on it and passes the result to a subclass's analyzeFrame. An
 * init coroutine watches the display orientation, maps it against the sensor orientation, stores
 * it and announces the change through streamerActions. No frame is processed and no selfie is
 * emitted until that first orientation has been stored. Face results go to faceFeatureFlow, errors
 * go to scannerEvents, and one selfie bitmap can be sent to selfieBitmap when the frame count
 * matches a token.
 */
package com.jallelor.sdk.session2

import android.content.Context
import android.graphics.Bitmap

import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.scanner.FaceAnalysisHost
import com.jallelor.sdk.scanner.FaceDetector2
import com.jallelor.sdk.scanner.ScanAction
import com.jallelor.sdk.scanner.ScanEvent
import com.jallelor.sdk.camera.CameraFrame
import com.jallelor.sdk.camera.CameraInfo2
import com.jallelor.sdk.claim.ClaimResponse
import com.jallelor.sdk.analysis.FrameAnalyzer
import com.jallelor.sdk.ui.BitmapRotator
import com.jallelor.sdk.ui.OrientationMapper
import com.jallelor.sdk.ui.simpleClassName
import com.jallelor.sdk.utils.BaseCoroutineScope

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull

abstract class FaceScanPipeline(
    private val context: Context,
    private val cameraInfo: CameraInfo2,
    private val claimResponse: ClaimResponse,
    private val faceDetector: FaceDetector2,
    private val displayOrientation: StateFlow<Orientation>,
    private val scannerEvents: MutableSharedFlow<ScanEvent>,
    private val streamerActions: MutableSharedFlow<ScanAction>,
    private val faceFeatureFlow: MutableSharedFlow<FaceFeature?>,
    private val selfieBitmap: MutableStateFlow<Bitmap?>,
    defaultDispatcher: CoroutineDispatcher,
) : BaseCoroutineScope(defaultDispatcher),
    FaceAnalysisHost {

    /**
     * Stays null until the first display orientation is collected, so early frames are dropped.
     */
    private var lastOrientation: Orientation? = null
    /**
     * Counts calls to onFrameReady and is compared against the caller's token.
     */
    private var frameCount = 0
    private var lastFaceFeature: FaceFeature? = null
    protected val analyzer = FrameAnalyzer()

    init {
        // Applied only when the claim supplies omega, and before any frame reaches the detector.
        claimResponse.omega?.also { faceDetector.omega = it.toDouble() }

        launch {
            displayOrientation.filterNotNull()
                .collect { orientation ->
                    val correctedOrientation = OrientationMapper.mapOrientation(cameraInfo.sensorOrientation, orientation)
                    lastOrientation = correctedOrientation
                    streamerActions.emit(ScanAction.OrientationChanged(cameraInfo.cameraLensFacing, correctedOrientation.angleDegrees))
                }
        }
    }

    override fun handleCoroutineException(coroutineContext: CoroutineContext, throwable: Throwable) {
        // tryEmit is used because this handler cannot suspend, so the error is dropped if the flow
        // cannot take it immediately.
        scannerEvents.tryEmit(ScanEvent.Error(UnexpectedErrorException(context, throwable)))
        super.handleCoroutineException(coroutineContext, throwable)
    }

    protected suspend fun processSelfie(image: CameraFrame) {
        val orientation = lastOrientation ?: return
        val rotatedFrame = BitmapRotator.rotate(image.toBitmap(analyzer), orientation)
            ?: return emitError(UnexpectedErrorException(context, "Bitmap can not be null"))

        // Null means no face was detected; null is still published and passed to analyzeFrame.
        val faceFeature = faceDetector.detect(rotatedFrame)
        // Publishing runs in its own coroutine, so slow collectors of faceFeatureFlow do not delay
        // analyzeFrame below.
        launch {
            // computed but not used
            if (faceFeature == null) {
                if (lastFaceFeature != null) {
                    this.simpleClassName()
                }
            } else {
                this.simpleClassName()
                "Found: $faceFeature"
            }
            lastFaceFeature = faceFeature
            faceFeatureFlow.emit(faceFeature)
        }

        // Only JalleLorException is reported here; other throwables reach the caller.
        try {
            analyzeFrame(image, rotatedFrame, faceFeature)
        } catch (e: JalleLorException) {
            e.printStackTrace()
            emitError(e)
        }
    }

    abstract suspend fun analyzeFrame(cameraFrame: CameraFrame, rotatedFrame: Bitmap, faceFeature: FaceFeature?)

    protected suspend fun onFrameReady(cameraFrame: CameraFrame, token: Int) {
        // Fires on the call whose count equals the token. For example, with token 3 the third call
        // emits a selfie if the claim is selfie-ready; later calls no longer match.
        frameCount++
        if (frameCount == token && claimResponse.isSelfieReady) {
            launch {
                lastOrientation?.let { orientation ->
                    val selfie = BitmapRotator.rotate(cameraFrame.getPlane(1), orientation)
                    selfieBitmap.emit(selfie)
                }
            }
        }
    }

    /**
     * Suspends until scannerEvents accepts the event.
     */
    protected suspend fun emitError(e: JalleLorException) {
        scannerEvents.emit(ScanEvent.Error(e))
    }
}
