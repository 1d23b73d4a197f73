/*
 * Runs a camera-frame encoding pipeline. Once camera info, encoder info and preview size all have
 * values, an Encoder is created and started, and later frames from encoderActions are queued as
 * held frames and handed to it. The encoder's listener forwards each output into an internal flow,
 * where EncoderOutputCollector pairs it with the oldest held frame through emitFrame, publishing
 * an EncoderFrame and a timing summary. Outputs stay matched to frames only while both arrive in
 * the same order. A count of non-supplementary frames, compared with each frame's sessionId,
 * decides when the session stops and Finished is emitted.
 */
package com.jallelor.sdk.session2

import android.content.Context
import android.util.Size
import com.jallelor.sdk.encoder.Encoder
import com.jallelor.sdk.encoder.EncoderException
import com.jallelor.sdk.encoder.EncoderInfo
import com.jallelor.sdk.encoder.EncoderOutput
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.encoding.EncoderAction
import com.jallelor.sdk.encoding.EncoderEvent
import com.jallelor.sdk.encoding.EncoderFrame
import com.jallelor.sdk.encoding.EncoderFrameData
import com.jallelor.sdk.encoding.EncoderPipelineHost
import com.jallelor.sdk.camera.CameraInfo2
import com.jallelor.sdk.ui.RollingAverage
import com.jallelor.sdk.ui.StatsSummary
import com.jallelor.sdk.ui.simpleClassName
import com.jallelor.sdk.utils.BaseCoroutineScope
import java.io.ByteArrayOutputStream
import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class EncoderPipeline(
    private val context: Context,
    private val cameraInfo: StateFlow<CameraInfo2?>,
    private val cameraPreviewSize: StateFlow<Size?>,
    internal val encoderInfo: StateFlow<EncoderInfo?>,
    private val encoderTypeFlow: MutableStateFlow<String>,
    private val encoderActions: SharedFlow<EncoderAction>,
    private val encoderEvents: MutableSharedFlow<EncoderEvent>,
    private val encoderFrames: MutableSharedFlow<EncoderFrame>,
    private val encoderAverageTime: MutableStateFlow<StatsSummary>,
    defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
): BaseCoroutineScope(defaultDispatcher), EncoderPipelineHost {

    /**
     * Carries listener outputs to EncoderOutputCollector. It has no replay, so outputs emitted
     * before that collector subscribes are lost.
     */
    private val encodedOutputs = MutableSharedFlow<EncoderOutput>()

    private val averageTimer = RollingAverage(100)
    private val nanosPerSecond = 1_000_000_000.0

    /**
     * Set by startSession after the encoder starts. While it is null, EncoderActionCollector drops
     * incoming frames.
     */
    internal var activeSession: Encoder? = null
    private var skippedFrames = 0
    /**
     * Holds the sessionId of the latest frame. EncoderOutputCollector compares frameCount with it
     * to flag the final primary output.
     */
    internal var lastSessionId = 0
    internal var frameCount = 0
    internal var lastEncoderOutput: EncoderOutput? = null
    /**
     * Frames waiting for encoder output, oldest first. handleFrame adds to it, emitFrame takes one
     * per primary output, and a failed encode removes its own entry.
     */
    internal val pendingFrames: Queue<HeldFrameData> = LinkedBlockingQueue()

    init {
        launch {
            encoderActions.collect(EncoderActionCollector(this@EncoderPipeline))
        }
        launch {
            // Once all three inputs have a non-null value, each new value of any of them starts a
            // fresh session.
            cameraInfo.filterNotNull()
                .combine(encoderInfo.filterNotNull()) { _, _ -> Unit }
                .combine(cameraPreviewSize.filterNotNull()) { _, _ -> Unit }
                .collect(CombinedUnitCollector(this@EncoderPipeline))
        }
        launch {
            encodedOutputs.collect(EncoderOutputCollector(this@EncoderPipeline))
        }
    }

    /**
     * Stops the current encoder in a new coroutine; activeSession still keeps its reference.
     */
    override fun doStop() {
        launch {
            activeSession?.let { session ->
                session.stop()
            }
        }
    }

    override fun handleCoroutineException(coroutineContext: CoroutineContext, throwable: Throwable) {
        // tryEmit is used because this callback cannot suspend. The error is published before the
        // base handling runs.
        encoderEvents.tryEmit(EncoderEvent.Error(UnexpectedErrorException(context, throwable)))
        super.handleCoroutineException(coroutineContext, throwable)
    }

    private val outputListener = object : Encoder.Listener {
        override fun onStarted() {
            simpleClassName(this)
        }

        override fun onOutput(encoderOutput: EncoderOutput) {
            simpleClassName(this)
            // Emission is launched in a coroutine because the listener callback is not suspending.
            launch {
                encodedOutputs.emit(encoderOutput)
            }
        }

        override fun onError(exception: Exception) {
            launch {
                encoderEvents.emit(EncoderEvent.Error(UnexpectedErrorException(context, exception)))
            }
        }
    }

    private suspend fun reportAverageTime(startTime: Long) {
        // Elapsed time from when the frame was held until now, in seconds: 250,000,000 ns gives
        // 0.25.
        val ms = (System.nanoTime() - startTime) / nanosPerSecond

        averageTimer.add(ms)

        encoderAverageTime.emit(
            StatsSummary(
                averageTimer.min(),
                averageTimer.average(),
                averageTimer.stdDev(),
                averageTimer.max()
            )
        )
    }

    /**
     * Joins two arrays in order, so [1,2] and [3] give [1,2,3]. Used to put stored supplementary
     * data in front of a primary output.
     */
    internal fun concatenate(first: ByteArray, second: ByteArray): ByteArray {
        val outputStream = ByteArrayOutputStream()
        outputStream.write(first)
        outputStream.write(second)
        return outputStream.toByteArray()
    }

    suspend fun emitFrame(data: ByteArray, isSupplementary: Boolean) {
        // Takes the oldest held frame. With none held, the data is dropped and nothing is timed or
        // emitted.
        val heldFrame = pendingFrames.poll() ?: return
        reportAverageTime(heldFrame.startTimeFps)
        encoderFrames.emit(
            EncoderFrame(
                EncoderFrameData(
                    data,
                    isSupplementary,
                    heldFrame.timestamp,
                    heldFrame.isSupplementary,
                    heldFrame.sensorData
                )
            )
        )
    }

    suspend fun startSession() {
        // Returns without effect if the preview size or encoder info is still null.
        val size = cameraPreviewSize.value ?: return
        val info = encoderInfo.value ?: return
        simpleClassName(this)
        val encoder = Encoder(size, outputListener, info)
        encoder.start()
        encoderTypeFlow.emit(encoder.encoderType.toString())
        // Set only after start returns, so frames reach this encoder only once it is running.
        activeSession = encoder
        encoderEvents.emit(EncoderEvent.Ready)
    }

    suspend fun handleFrame(frame: EncoderAction.Frame, info: EncoderInfo, session: Encoder) {
        // Frames are held and encoded only when the session reports isSupplementary; the finish
        // check below runs in every case.
        if (session.isSupplementary) {
            // The start time is taken before encoding, so the reported time covers encoding plus
            // output delivery.
            val heldFrame = HeldFrameData(
                System.nanoTime(),
                frame.source.sensorData,
                frame.timestamp,
                frame.isSupplementary
            )
            pendingFrames.offer(heldFrame)
            try {
                if (!frame.isSupplementary) skippedFrames++
                simpleClassName(this)
                session.encode(frame.source.encode(info.frameRate))
            } catch (e: EncoderException) {
                // Removing the entry keeps the queue aligned with the outputs still to come.
                pendingFrames.remove(heldFrame)
                encoderEvents.emit(EncoderEvent.Error(UnexpectedErrorException(context, e)))
            }
        }
        lastSessionId = frame.sessionId
        // Finishes when the count of non-supplementary frames reaches the frame's sessionId; for
        // example, sessionId 3 stops the encoder on the third such frame.
        if (skippedFrames == frame.sessionId) {
            session.stop()
            encoderEvents.emit(EncoderEvent.Finished)
        }
    }


}
