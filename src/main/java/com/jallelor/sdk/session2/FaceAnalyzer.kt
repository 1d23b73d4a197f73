/*
 * Runs face detection on bitmaps with a detector built by FaceDetectorFactory from the capture
 * options. It also reports the detector's name and the detection rate through the two state flows
 * it is given. The detector name is published once, in a coroutine launched from init. Each
 * extractFeature call holds a mutex while it stops the rate counter, detects, records the frame,
 * restarts the counter and emits the stats.
 */
package com.jallelor.sdk.session2

import android.content.Context
import android.graphics.Bitmap
import com.jallelor.sdk.contracts.FaceDetector2
import com.jallelor.sdk.face.FaceDetector
import com.jallelor.sdk.face.FaceDetectorFactory
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.native_.FpsCounter
import com.jallelor.sdk.ui.StatsSummary
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class FaceAnalyzer(
    context: Context,
    captureOptions: ConnectionSettings.CaptureOptions,
    faceDetectorType: MutableStateFlow<String>,
    private val faceDetectorFPS: MutableStateFlow<StatsSummary>,
    defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : BaseCoroutineScope(defaultDispatcher), FaceDetector2 {
    private val facesPerSecondMeter = FpsCounter()
    private val mutex = Mutex()
    private val faceDetector: FaceDetector = FaceDetectorFactory.create(context, captureOptions).getFaceDetector(context)

    init {
        // emit is a suspend function and init cannot suspend, so the name is published from a
        // coroutine in this scope and may arrive after construction returns.
        launch {
            faceDetectorType.emit(faceDetector.name)
        }
    }

    /**
     * This call is not under the mutex, so it can reach the detector while a detection is running.
     */
    override fun setOmega(omega: Double) {
        faceDetector.setOmega(omega)
    }

    override suspend fun extractFeature(bitmap: Bitmap): FaceFeature {
        // Only one caller at a time runs the detector and updates the counter. Concurrent callers
        // suspend here until the frame before them finishes.
        mutex.withLock {
            facesPerSecondMeter.stop()
            val feature = faceDetector.detectFace(bitmap)
            publishFps()
            return feature
        }
    }

    // Records the processed frame and publishes the updated detection rate.
    private suspend fun publishFps() {
        facesPerSecondMeter.onFrame()
        facesPerSecondMeter.start()
        // The stats are read after onFrame and start, so the summary reflects the frame just
        // processed.
        faceDetectorFPS.emit(facesPerSecondMeter.stats)
    }
}
