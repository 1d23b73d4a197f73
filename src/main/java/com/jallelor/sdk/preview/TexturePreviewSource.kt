/*
 * Acts as a CameraDevice that only relays preview textures. A texture handed in is emitted into
 * the shared renderer flow, and a preview request emits null to clear it. Each emission runs in
 * its own coroutine on the scope's dispatcher, which is Dispatchers.Default unless another is
 * passed.
 */
package com.jallelor.sdk.preview

import android.graphics.SurfaceTexture
import com.jallelor.sdk.cameray.CameraDevice
import com.jallelor.sdk.cameray.CameraState
import com.jallelor.sdk.camerainfo.CameraInfo2
import com.jallelor.sdk.ui.simpleClassName
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class TexturePreviewSource(
    private val rendererTexture: MutableSharedFlow<SurfaceTexture?>,
    override val cameraInfo: CameraInfo2,
    defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : BaseCoroutineScope(defaultDispatcher), CameraDevice {

    override fun onPreviewTextureAvailable(previewSurfaceTexture: SurfaceTexture) {
        // emit is a suspend call, so it runs in a launched coroutine. On a multi-threaded
        // dispatcher, two quick calls may emit out of order.
        launch {
            simpleClassName()
            rendererTexture.emit(previewSurfaceTexture)
        }
    }

    override fun onCameraClosed() {
        TODO("Not used")
    }

    // Clears the renderer texture; the runnable itself is not run.
    override fun runOnPreview(runnable: Runnable) {
        launch {
            rendererTexture.emit(null)
        }
    }

    override fun setMirrored(mirrored: Boolean) {
        TODO("Not used")
    }

    override fun getCameraConfig(): CameraState {
        TODO("Not used")
    }

    override fun onCameraPaused() {
        TODO("Not used")
    }
}
