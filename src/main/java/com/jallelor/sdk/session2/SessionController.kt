/*
 * Builds a FrameProcessor session from camera and claim state, and passes its results back to the
 * camera as actions. A LightingDetector is created once both the camera state and the claim
 * response hold non-null values, and it is replaced each time either flow emits a new non-null
 * value. Lighting actions go to whatever session exists at that moment. The remaining
 * SessionControl methods delegate to the session and return null without one. The exception is
 * getProgress, which reads the light sensor that is started at construction and stopped in doStop.
 */
package com.jallelor.sdk.session2

import android.content.Context
import android.graphics.Bitmap
import com.jallelor.sdk.cameray.CameraState
import com.jallelor.sdk.claim.ClaimResponse
import com.jallelor.sdk.sensor.LightSensorListener
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.control.CameraAction
import com.jallelor.sdk.control.LightingAction
import com.jallelor.sdk.control.SessionControl
import com.jallelor.sdk.lighting.FrameAnalysisException
import com.jallelor.sdk.lighting.FrameProcessor
import com.jallelor.sdk.lighting.LightingDetector
import com.jallelor.sdk.public_.SessionResult
import com.jallelor.sdk.state.StateHolder
import com.jallelor.sdk.camera.CameraCapabilities
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlin.coroutines.CoroutineContext

class SessionController(private val context: Context,
    private val claimResponse: StateFlow<ClaimResponse?>,
    private val cameraActions: MutableSharedFlow<CameraAction>,
    private val cameraSDK : StateFlow<CameraState?>,
    private val lightingActions : SharedFlow<LightingAction>,
    private val deviceProfile : SessionResult,
    defaultDispatcher: CoroutineDispatcher = Dispatchers.Default) : BaseCoroutineScope(defaultDispatcher), SessionControl {

    /**
     * Null until both flows have values, then replaced rather than reused on each new trigger.
     */
    private var session : FrameProcessor? = null
    /**
     * Its light level is what getProgress reports.
     */
    private val timer : LightSensorListener = LightSensorListener(context)

    /**
     * Every detector created by createSession shares this one listener, so all their results reach
     * the same cameraActions flow.
     */
    private val callbacks = object :
        FrameProcessor.Listener {
        // Emit suspends but this callback does not, so each emission runs in a new coroutine on
        // this scope.
        override fun onResult(success: Boolean) {
            //pass result to the camera
            launch { cameraActions.emit(CameraAction.ToggleAction(success)) }
        }

        override fun onReset() {
            //pass reset to the camera
            launch { cameraActions.emit(CameraAction.ResetAction) }
        }

    }

    init {
        // (re)create the session once both the camera and the claim response are available
        launch {
            // The combined values are discarded and the flow acts only as a trigger, because
            // createSession rereads both current values itself.
            combine(cameraSDK.filterNotNull(), claimResponse.filterNotNull()) { _, _ -> }
                .collect { createSession() }
        }

        launch {
            // A null session skips the action, and this collector never resends earlier actions to
            // a replacement session.
            lightingActions.collect {
                when(it) {
                    is LightingAction.SetCallback -> session?.setCallback(it.callback)
                    is LightingAction.SetBrightness -> session?.setBrightness(it.brightness)
                    is LightingAction.SetDetecting -> session?.setDetecting(it.detecting)
                }
            }
        }

        timer.startListening()
    }

    private fun createSession() {
        // If either value is null, the early returns leave any previous session in place.
        val c = cameraSDK.value ?: return
        val r = claimResponse.value ?: return
        val s = LightingDetector(context, c, r.token, callbacks,
            CameraCapabilities(this@SessionController.deviceProfile))
        session = s
    }

    override fun getProgress(): Float {
        return timer.getLightLevel()
    }

    override fun doStop() {
        timer.stopListening()
    }

    override fun handleCoroutineException(coroutineContext: CoroutineContext, throwable: Throwable) {
        // Uses tryEmit because this handler cannot suspend, so the error is lost if the flow
        // cannot take it without suspending.
        cameraActions.tryEmit(CameraAction.ErrorAction(throwable))
        super.handleCoroutineException(coroutineContext, throwable)
    }

    override fun getBitmap(): Bitmap? {
        return session?.getBitmap()
    }

    /**
     * Returns null when there is no session; otherwise the detector's FrameAnalysisException
     * reaches the caller unchanged.
     */
    @Throws(FrameAnalysisException::class)
    override fun analyzeFrame(bitmap: Bitmap, feature: FaceFeature?): StateHolder? {
        return session?.analyzeFrame(bitmap, feature)
    }

    override fun getToken(): String? {
        return session?.getToken()
    }

    override fun getQuality(): Double? {
        return session?.getQuality()
    }

}
