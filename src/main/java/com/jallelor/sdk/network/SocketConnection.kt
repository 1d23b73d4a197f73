/*
 * Runs one streaming session over a socket. The auth token is appended to the URL path. Outgoing
 * SdkMessages are handed to a PacketConnection, which encodes them and writes them to the
 * SocketClient. Incoming bytes go back to the PacketConnection and are dispatched by event class
 * to the progress, result and server-error handlers. Every outcome (connection lifecycle,
 * progress, results and errors) reaches the caller through one SocketListener. Most send methods
 * are @Synchronized and quietly skip work when the socket is down, but sendFrame throws instead,
 * and it needs updateEncoderConfig to have run first.
 */
package com.jallelor.sdk.network

import android.content.Context
import android.graphics.RectF
import com.jallelor.sdk.codec.AbortCodeMapper
import com.jallelor.sdk.codec.ProtoMessageCodec
import com.jallelor.sdk.claim.ClaimResponse
import com.jallelor.sdk.cameray.CameraFacing
import com.jallelor.sdk.encoding.EncoderType
import com.jallelor.sdk.connection.PacketConnection
import com.jallelor.sdk.core.EventTracker
import com.jallelor.sdk.core.EventType
import com.jallelor.sdk.core.FrameType
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.exception.NetworkException
import com.jallelor.sdk.core.exception.ServerException
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.session4.FpsTelemetry
import com.jallelor.sdk.event.PacketParseResult
import com.jallelor.sdk.event.SdkEvent
import com.jallelor.sdk.event.SdkMessage
import com.jallelor.sdk.frames.SocketChannel
import com.jallelor.sdk.frames.SocketClient
import com.jallelor.sdk.logging.IPLog
import com.jallelor.sdk.lighting.LuxData
import com.jallelor.sdk.session2.ConnectionSettings
import com.jallelor.sdk.transient_sensor.MotionSample
import com.jallelor.sdk.model.FrameData
import com.jallelor.sdk.model.FrameSendResult
import com.jallelor.sdk.stream.AuthParams
import com.jallelor.sdk.stream.ClientTypes
import com.jallelor.sdk.stream.FrameEncoder
import com.jallelor.sdk.stream.PacketDispatcher

internal class SocketConnection(
    private val context: Context,
    url: String,
    token: String,
    options: ConnectionSettings.ConnectionOptions,
    private val listener: SocketListener,
) {
    /**
     * This must stay above the socket property, because Kotlin runs initializers in declaration
     * order and appendTokenToUrl reads authParams while the socket is being built.
     */
    private val authParams = AuthParams(token, options)
    private val socket = SocketClient(appendTokenToUrl(url = url), context, options)
    private val frameEncoder = FrameEncoder()

    /**
     * The connection and its codec are both given protocol version 5. Each dispatcher handler is
     * keyed by an event's KClass, so the cast inside a handler matches the class it was registered
     * under. A timeout is routed to onSocketTimeout.
     */
    private val streamController =
        PacketConnection(
            settings = options,
            protoVersion = 5,
            onTimeout = { value: String? -> onSocketTimeout(value) },
            codec = ProtoMessageCodec(5, context),
            abortMapper = AbortCodeMapper(),
            dispatcher =
                PacketDispatcher(
                    handlers =
                        hashMapOf(
                            SdkEvent.UserFeedback::class to { packet: SdkEvent ->
                                handleResultPacket(packet as SdkEvent.UserFeedback)
                            },
                            SdkEvent.InternalError::class to { packet: SdkEvent ->
                                handleServerError(packet as SdkEvent.InternalError)
                            },
                            SdkEvent.Progress::class to { packet: SdkEvent ->
                                handleProgressPacket(packet as SdkEvent.Progress)
                            },
                        ),
                ),
        )

    // Response ratio plus the remaining share scaled by the current ratio.
    val progress: Double
        get() = streamController.responseRatio + (1.0 - streamController.responseRatio) * streamController.ratio

    /**
     * Nothing is sent when the socket is down, and the empty ack callback means any reply to the
     * hello is ignored.
     */
    @Synchronized
    fun sendHello(packet: String) {
        if (!socket.isConnected) return
        sendPacket(
        SdkMessage.Hello(packet,),
            onResult = { }
        )
    }

    /**
     * The socket is closed first, using the timeout's value as the close argument, so the listener
     * sees onDisconnecting before the NetworkException.
     */
    private fun onSocketTimeout(token: String?) {
        disconnect(token)
        IPLog.e(TAG, "Socket timeout")
        listener.onError(NetworkException(context, "Socket timeout"))
    }

    @Synchronized
    fun connect() {
        openSocket()
    }

    @Synchronized
    fun disconnect(waterMark: String? = null) {
        // The timeout is stopped before the close so it is not left armed for a closed socket.
        streamController.stopTimeout()
        listener.onDisconnecting()
        socket.close(waterMark)
    }

    private fun openSocket() {
        // This bridges socket callbacks to the listener. Stop also clears the timeout, data is
        // decoded, error messages become NetworkExceptions, and status updates are ignored.
        socket.connect(object : SocketChannel.Listener {
            override fun onStarted() {
                listener.onConnected()
            }

            override fun onStopped() {
                streamController.stopTimeout()
                listener.onDisconnected()
            }

            override fun onData(data: ByteArray) {
                decodeBytes(data)
            }

            override fun onMessage(errorMessage: String) {
                listener.onError(NetworkException(context, errorMessage))
            }

            override fun onStatus(
                reason: String,
                level: Int
            ) {
            }
        })
        // onConnecting is reported only after socket.connect has been called.
        listener.onConnecting()
    }

    @Synchronized
    fun sendClientStart(clientStartPacket: FrameData) {
        if (!socket.isConnected) return

        // The reply's payload is parsed. Success goes to onResult, failure goes to onError, and
        // any other parse outcome is dropped.
        EventTracker.track(EventType.AND7)
        sendPacket(
            SdkMessage.ClientStart(
                clientStartPacket,
                ClientStartBuilder.buildClientStart(
                    context = context,
                    token = authParams.token,
                    internalOptions = clientStartPacket.internalOptions
                ),
            ),
            onResult = { msg ->
                when (val result = PacketParseResult.parse(context, msg.payload)) {
                    is PacketParseResult.ParsedSuccess -> listener.onResult(result.response)
                    is PacketParseResult.ParsedFailure -> listener.onError(result.error)
                    else -> {}
                }
            },
        )
    }

    /**
     * Unlike the other send methods, this one throws NetworkException when the socket is down
     * rather than returning quietly.
     */
    @Synchronized
    @Throws(JalleLorException::class)
    fun sendFrame(
        data: ByteArray,
        time: Long?,
        sensorData: List<MotionSample>?,
        rectF: RectF?,
        orientation: String?,
        encoderType: EncoderType,
        frameType: FrameType,
        mirror: Boolean,
        wrapper: FpsTelemetry.TelemetryWrapper?,
    ) {
        if (!socket.isConnected) {
            throw NetworkException(context, "Cannot send video (socket not connected)")
        }
        val token = authParams.token
        val sessionId = streamController.sessionId
        // This throws NullPointerException if updateEncoderConfig has not been called since the
        // encoder was created.
        val camera = frameEncoder.cameraLensFacing!!
        val rotation = frameEncoder.rotation

        // The count is read before countReceivedPacket runs at the end of this method.
        val frameNumber = streamController.receivedCount + 1
        // Encoding runs before any bytes are counted or sent, so an encoding failure leaves the
        // counters untouched.
        val processPayload: ByteArray = encodeFrame(data, mirror)

        // The count uses the size of the raw input, not the encoded payload.
        val packetLength = data.size
        streamController.addBytesSent(packetLength)

        // Telemetry goes out only for mirrored frames that have a wrapper, and it is sent ahead of
        // the capture request.
        if (mirror) {
            wrapper?.let {
                    sendPacket(SdkMessage.TelemetryEvent(it))
                }

        }
        EventTracker.track(EventType.AND6)

        // When the capture request is acknowledged, the sent count goes up and a freshly computed
        // progress value is reported.
        sendPacket(SdkMessage.CaptureRequest(
            token = token,
            sessionId = sessionId,
            camera = camera,
            orientation = rotation,
            packetMap = encoderType,
            framesSoFar = frameNumber,
            mirror = mirror,
            sensorData = sensorData,
            grade = frameType,
            rectF = rectF,
            time = time,
            orientationStr = orientation,
            packet = processPayload
        ), onResult = {
            streamController.countSentPacket()
            listener.onProgress(this.progress)
        })

        streamController.countReceivedPacket()
    }

    @Synchronized
    fun sendLuxData(luxData: LuxData) {
        // Lux data is silently dropped while disconnected.
        if (!socket.isConnected) return
        sendPacket(SdkMessage.LuxResult(luxData))
    }

    fun setTargetFps(frameRate: Int) {
        streamController.lastSequence = frameRate
    }

    /**
     * This supplies the camera facing and rotation that sendFrame reads. It must run before the
     * first frame.
     */
    fun updateEncoderConfig(camera: CameraFacing, rotation: Int) {
        frameEncoder.update(camera, rotation)
    }

    /**
     * Encoding failures are rethrown as UnexpectedErrorException, so callers only see
     * JalleLorException.
     */
    @Throws(JalleLorException::class)
    private fun encodeFrame(
        payload: ByteArray,
        mirror: Boolean,
    ): ByteArray =
        try {
            // Only EncodingException is converted; other exceptions pass through unchanged.
            streamController.processPayload(payload, mirror, authParams.token)
        } catch (cause: EncodingException) {
            cause.printStackTrace()
            throw UnexpectedErrorException(context, cause)
        }

    /**
     * For example, url "base" with token "t1" gives "base/t1".
     */
    private fun appendTokenToUrl(url: String): String {
        val token = authParams.token
        return url + "/" + token
    }

    private fun handleProgressPacket(progressPacket: SdkEvent.Progress) {
        // Each progress event restarts the timeout; results, server errors, disconnects and socket
        // stops clear it.
        streamController.startTimeout()
        streamController.ratioPercent = progressPacket.value
        // With responseRatio 0.2 and ratio 0.5, the reported progress is 0.2 + 0.8 × 0.5 = 0.6.
        listener.onProgress(progress)
    }

    /**
     * The result is acknowledged to the server with the client type and the packet's retryable
     * flag before it is handed to the listener.
     */
    private fun handleResultPacket(packet: SdkEvent.UserFeedback) {
        streamController.stopTimeout()
        val result = FrameSendResult(packet.code, packet.userFeedbackCode, authParams.token)
        sendPacket(
            SdkMessage.Timestamped(ClientTypes.clientType(), packet.retryable),
        )
        listener.onFrameResult(result)
    }

    private fun handleServerError(errorPacket: SdkEvent.InternalError) {
        streamController.stopTimeout()
        listener.onError(ServerException(context, errorPacket.internalCode))
    }

    /**
     * Parse failures are wrapped in UnexpectedErrorException and reported, not thrown.
     */
    private fun decodeBytes(packet: ByteArray) {
        streamController.receive(packet, onParseError = { error ->
            listener.onError(UnexpectedErrorException(context, error))
        },)
    }

    /**
     * Every outgoing message is tracked here, so a frame is tracked twice: once before this call
     * and once inside it. Encoding errors go to onError, and onResult runs only when an
     * acknowledgement arrives.
     */
    private fun sendPacket(
        packet: SdkMessage,
        onResult: ((SdkEvent.Payload) -> Unit)? = null,
    ) {
        EventTracker.track(EventType.AND8)
        streamController.send(
            packet,
            socket,
            onAck = onResult,
            onEncodeError = { cause ->
                listener.onError(UnexpectedErrorException(context, cause))
            },
        )
    }

    /**
     * Errors always arrive as JalleLorException subclasses: NetworkException, ServerException or
     * UnexpectedErrorException, or whatever a failed client-start parse produces.
     */
    interface SocketListener {
        fun onConnecting()

        fun onConnected()

        fun onDisconnecting()

        fun onDisconnected()

        fun onProgress(value: Double)

        fun onResult(value: ClaimResponse)

        fun onFrameResult(result: FrameSendResult)

        fun onError(exception: JalleLorException)
    }

    companion object {
        private val TAG = "\uD83D\uDD0C " + "try"
    }
}
