/*
 * Connects a stream of scan actions and a frame-count flow to a SocketConnection, and turns the
 * socket's listener callbacks into StreamerEvents. One lazily started coroutine turns each action
 * into a socket call, and another forwards target fps values. Callbacks queue events in an
 * unbounded channel, which a single coroutine drains in order into streamerEvents. The socket must
 * be built before the lazy jobs start, because both of them call it.
 */
package com.jallelor.sdk.session2

import android.content.Context
import android.util.Log
import com.jallelor.sdk.claim.ClaimResponse
import com.jallelor.sdk.core.EventTracker
import com.jallelor.sdk.core.EventType
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.network.SocketConnection
import com.jallelor.sdk.result.FrameSendResult
import com.jallelor.sdk.streamer.ScanAction
import com.jallelor.sdk.streamer.StreamerEvent
import com.jallelor.sdk.streamer.StreamingController
import com.jallelor.sdk.support.convertQuality
import com.jallelor.sdk.support.logTag
import com.jallelor.sdk.session4.FpsTelemetry
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class StreamingSession(
    private val context: Context,
    streamingUrl: String,
    token: String,
    networkOptions: NetworkConfig.ConnectionOptions,
    private val streamerAction: SharedFlow<ScanAction>,
    private val streamerEvents: MutableSharedFlow<StreamerEvent>,
    private val frameCount: StateFlow<Int?>,
    private val telemetryManager: FpsTelemetry,
    defaultDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseCoroutineScope(defaultDispatcher), StreamingController {
    private val streamer: SocketConnection
    private val callbacks: SocketConnection.SocketListener

    /**
     * Set by a Failed action; after that, every socket onError reports this error instead of the
     * socket's own exception.
     */
    private var lastError: JalleLorException? = null

    /**
     * An unlimited channel means trySend from a callback never fails for lack of room, as long as
     * the channel is open.
     */
    private val pendingEvents = Channel<StreamerEvent>(Channel.UNLIMITED)

    init {

        // Lazy start is needed because this block reads streamer, which is assigned only later in
        // init; an eager launch on the IO dispatcher could run first and read the unassigned val.
        val actionJob = launch(start = CoroutineStart.LAZY) {
            streamerAction.collect { action ->
                // The tag and message are built but not logged.
                logTag()
                "Streamer Action: " + action

                when (action) {
                    is ScanAction.Connect -> streamer.connect()

                    is ScanAction.ClientStart -> streamer.sendClientStart(action.claimResponse)

                    is ScanAction.LuxData -> streamer.sendLuxData(action.sample)

                    is ScanAction.Failed -> {
                        // Recorded before the hello is sent, so any onError after this point
                        // carries the failure that ended the scan.
                        lastError = action.error
                        // The hello reason is the exception's simple class name; a cancellation
                        // sends the fixed reason "user_cancelled" instead.
                        streamer.sendHello(action.error.javaClass.simpleName)
                    }

                    is ScanAction.Cancelled -> streamer.sendHello("user_cancelled")

                    is ScanAction.EncoderConfig -> streamer.updateEncoderConfig(
                        action.config,
                        action.targetFps
                    )

                    is ScanAction.Result -> {
                        val result = action.result
                        EventTracker.track(EventType.AND5)
                        try {
                            // Telemetry is attached only when the frame is final. A
                            // JalleLorException becomes an Error event and collection goes on with
                            // the next action; other throwables are not caught here.
                            streamer.sendFrame(
                                result.bytes,
                                result.timestamp,
                                result.faces,
                                result.faceRect,
                                convertQuality(result.quality),
                                result.frameMetrics,
                                result.sessionInfo,
                                result.isFinal,
                                if (result.isFinal) telemetryManager.createTelemetry() else null
                            )
                        } catch (e: JalleLorException) {
                            emitEvent(StreamerEvent.Error(e))
                        }
                    }
                }
            }
        }

        // Null counts are skipped. Because frameCount is a StateFlow, its current value is applied
        // as soon as the job starts, then each change after that.
        val fpsJob = launch(start = CoroutineStart.LAZY) {
            frameCount.collect { fps ->
                fps?.let { streamer.setTargetFps(it) }
            }
        }

        // The listener must exist before the connection is built, because it is passed to the
        // SocketConnection constructor.
        callbacks = object : SocketConnection.SocketListener {

            override fun onClaimResponse(claimResponse: ClaimResponse) {
                emitEvent(StreamerEvent.Claim(claimResponse))
            }

            override fun onDisconnected() {
                emitEvent(StreamerEvent.Disconnected)
            }

            override fun onConnected() {
                emitEvent(StreamerEvent.Connected)
            }

            override fun onConnecting() {
                emitEvent(StreamerEvent.Connecting)
            }

            override fun onError(e: JalleLorException) {
                emitEvent(StreamerEvent.Error(lastError ?: e))
            }

            override fun onProgress(quality: Double) {
                emitEvent(StreamerEvent.Progress(quality))
            }

            override fun onResult(result: FrameSendResult) {
                emitEvent(StreamerEvent.Result(result))
            }

            override fun onFinished() {
                emitEvent(StreamerEvent.Finished)
            }
        }

        // The last assignment in init; the lazy jobs that read streamer start only after it.
        streamer = SocketConnection(context, streamingUrl, token, networkOptions, callbacks)

        // The only consumer of pendingEvents, so events reach streamerEvents in the order the
        // callbacks queued them. emit may suspend here without blocking the socket callbacks.
        launch {
            for (event in pendingEvents) {
                Log.i(logTag(), "Streamer Event -> " + event)
                streamerEvents.emit(event)
            }
        }
        actionJob.start()
        fpsJob.start()
    }

    override fun doStop() {
        launch {
            // Runs in a coroutine, so doStop returns without waiting for the socket to stop.
            streamer.stop()
        }
    }

    override fun handleCoroutineException(coroutineContext: CoroutineContext, throwable: Throwable) {
        // tryEmit is used because this handler cannot suspend. The Error bypasses pendingEvents,
        // so it may arrive ahead of events still queued, and it is dropped if the shared flow has
        // no room.
        streamerEvents.tryEmit(StreamerEvent.Error(UnexpectedErrorException(this.context, throwable)))
        super.handleCoroutineException(coroutineContext, throwable)
    }

    private fun emitEvent(event: StreamerEvent) {
        // Events are queued in order for a single coroutine, so socket callbacks return without
        // waiting for collectors.
        pendingEvents.trySend(event)
    }
}
