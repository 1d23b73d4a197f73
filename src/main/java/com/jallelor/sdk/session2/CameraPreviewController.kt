/*
 * Picks a camera at construction from the requested facing mode and the device profile, publishes
 * its state and info, then relays what the camera reports onto shared flows. Preview size goes to
 * its own flow; focal length, torch and EXIF changes go to the lighting flow; errors go to the
 * event flow; frames go to the frame flow together with an FPS summary. Two coroutines run for the
 * life of the scope: one attaches renderer textures to the camera, the other turns incoming
 * actions into camera calls. Stopping releases the held texture on the camera's thread, and
 * uncaught coroutine failures are also reported as error events.
 */
package com.jallelor.sdk.session2

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.cameray.CameraDevice
import com.jallelor.sdk.cameray.CameraFacing
import com.jallelor.sdk.cameray.CameraSelector2
import com.jallelor.sdk.cameray.CameraState
import com.jallelor.sdk.capabilities.CameraCapabilities
import com.jallelor.sdk.core.exception.CameraException
import com.jallelor.sdk.events.CameraAction
import com.jallelor.sdk.events.CameraController
import com.jallelor.sdk.events.CameraEvent
import com.jallelor.sdk.events.LightingAction
import com.jallelor.sdk.frames.CameraFlags
import com.jallelor.sdk.frames.CameraFrame
import com.jallelor.sdk.frames.CameraInfo2
import com.jallelor.sdk.logging.IPLog
import com.jallelor.sdk.native_.FpsCounter
import com.jallelor.sdk.public_.SessionResult
import com.jallelor.sdk.ui.StatsSummary
import com.jallelor.sdk.ui.simpleClassName
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Every flow is owned by the caller and passed in, so this controller only produces into or
 * collects from them and never creates its own channels.
 */
internal class CameraPreviewController(
    private val context: Context,
    private val cameraInfo: MutableStateFlow<CameraInfo2?>,
    private val cameraPreviewSize: MutableStateFlow<Size?>,
    private val cameraActions: SharedFlow<CameraAction>,
    private val cameraEvents: MutableSharedFlow<CameraEvent>,
    private val cameraFrames: MutableSharedFlow<CameraFrame?>,
    private val cameraFPS: MutableStateFlow<StatsSummary?>,
    private val cameraSDK: MutableStateFlow<CameraState?>,
    private val rendererTexture: SharedFlow<SurfaceTexture?>,
    private val lightingAction: MutableSharedFlow<LightingAction>,
    optionsCapture: ConnectionSettings.CaptureOptions,
    deviceProfile: SessionResult,
    defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : BaseCoroutineScope(defaultDispatcher), CameraController {
    private val cameraFPSMeter = FpsCounter()
    private lateinit var activeCamera: CameraDevice
    /**
     * Most callbacks wrap their emits in launch because suspending emit cannot be called from a
     * plain callback. Separately launched coroutines carry no ordering guarantee between them, so
     * two quick callbacks may publish out of order.
     */
    private val cameraCallback = object : CameraDevice.CameraDeviceCallback {
        override fun onCameraReady(info: CameraInfo2, previewSize: Size) {
            // Within this one coroutine the preview size is always emitted before the focal
            // length.
            launch {
                // Attach frame size
                cameraPreviewSize.emit(previewSize)

                // Tell lighting controller what focal length we have
                lightingAction.emit(LightingAction.FocalLength(info.focalLength.toFloat()))
            }
        }

        override fun onCameraError(exception: Exception) {
            launch {
                // Inform the session
                cameraEvents.emit(CameraEvent.Error(CameraException(context, exception)))
            }
        }

        override fun onCameraWarning(warning: CameraDevice.CameraWarning, data: Exception?) {
            // Warnings are only logged and never reach cameraEvents, so session listeners do not
            // see them.
            IPLog.w(simpleClassName, warning.toString())

            // Print just the stack trace on its own
            data?.printStackTrace()
        }

        override fun onTorchChanged(isOn: Boolean) {
            launch {
                lightingAction.emit(LightingAction.Torch(isOn))
            }
        }

        override fun onExifData(newEXIFData: CameraFlags) {
            launch {
                lightingAction.emit(LightingAction.Exif(newEXIFData))
            }
        }

        override fun onFrame(frame: CameraFrame?) {
            launch {
                // Check whether the frame actually exists
                if (frame == null)
                    // A null frame is turned into an error event and is not forwarded, so
                    // collectors of cameraFrames never receive null from this class even though
                    // the flow type allows it.
                    cameraEvents.emit(CameraEvent.Error(CameraException(context, "Frame not available, perhaps corrupt")))
                else {
                    cameraFPSMeter.stop()

                    // Track the FPS delivered by the camera
                    cameraFPSMeter.onFrame()
                    // The summary is read after both counter calls for this frame, so each
                    // published frame comes with a figure that includes it.
                    cameraFPS.emit(cameraFPSMeter.fpsMetricData)

                    // Publish these frames for the show!
                    cameraFrames.emit(frame)
                }
            }
        }

        override fun onCameraStarted() {
            // Unlike the other callbacks this runs directly and does not launch, so the counter is
            // started before any later frame coroutine is dispatched.
            cameraFPSMeter.start()
        }
    }

    private var previewTexture: SurfaceTexture? = null

    init {
        // FRONT is tried alone only when front is requested; otherwise EXTERNAL is preferred over
        // BACK, in the order the vararg receives them.
        val prioritisedCameras = if (optionsCapture.facingMode == ConnectionSettings.CameraFacingMode.FRONT)
            arrayOf(CameraFacing.FRONT)
        else arrayOf(CameraFacing.EXTERNAL, CameraFacing.BACK)

        CameraSelector2(
            deviceProfile,
            cameraCallback,
            CameraCapabilities(deviceProfile),
            *prioritisedCameras,
        ).getPreferredCamera(context).let { foundCamera ->
            activeCamera = foundCamera

            // init cannot suspend, so tryEmit is used; on a MutableStateFlow it always succeeds
            // and replaces the current value.
            cameraSDK.tryEmit(foundCamera.state)

            // Publish camera info
            cameraInfo.tryEmit(activeCamera.cameraInfo)
        }

        // Watch for renderer texture updates
        launch {
            // Launched after activeCamera is assigned above, as applyPreviewTexture reads it. A
            // non-null texture is kept and attached to the camera, while a null texture stops the
            // whole controller.
            rendererTexture.collect {
                if (it != null) {
                    // The latest texture is stored so that doStop has something to release.
                    previewTexture = it
                    applyPreviewTexture(it)
                } else {
                    stop()
                }
            }
        }

        // React to camera actions such as torch toggle
        launch {
            // ErrorAction is the only action that goes to the event flow; the rest are forwarded
            // straight to activeCamera.
            cameraActions.collect { action ->
                when (action) {
                    is CameraAction.ToggleAction -> activeCamera.toggleTorch(action.isOn)
                    is CameraAction.PauseAction -> activeCamera.pause()
                    is CameraAction.ResetAction -> activeCamera.reset()
                    is CameraAction.ErrorAction -> cameraEvents.emit(CameraEvent.Error(CameraException(context, action.error)))
                }
            }
        }
    }

    override fun doStop() {
        // The release is handed to the camera's own thread rather than run on the calling thread.
        activeCamera.runOnCameraThread { releaseTexture() }
    }

    override fun handleCoroutineException(coroutineContext: CoroutineContext, throwable: Throwable) {
        // tryEmit is used because this handler does not suspend; depending on the flow's buffer,
        // the event may be dropped rather than delivered late.
        cameraEvents.tryEmit(CameraEvent.Error(CameraException(context, throwable)))
        super.handleCoroutineException(coroutineContext, throwable)
    }

    private fun applyPreviewTexture(texture: SurfaceTexture) {
        activeCamera.setPreviewTexture(texture)
    }

    private fun releaseTexture() {
        try {
            // The field is cleared only after release returns, so a second call finds null and
            // does nothing. If release throws, the exception is swallowed and the field keeps its
            // value.
            previewTexture?.release()
            previewTexture = null
        } catch (e: Exception) {
        }
    }
}
