/*
 * Tracks request and response traffic on one channel. send serializes an SdkMessage with a fresh
 * sequence number, hands the frame to a FrameSink, and can keep a callback under that number.
 * receive parses incoming bytes for the PacketDispatcher, whose Payload handler, installed here,
 * matches each payload's attempt to a pending callback. A shared timer runs while callbacks are
 * pending; when it fires it gets the internal code of the latest message sent with a callback.
 */
package com.jallelor.sdk.connection

import com.jallelor.sdk.codec.InternalCodeProvider
import com.jallelor.sdk.codec.MessageCodec
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.event.SdkEvent.Payload
import com.jallelor.sdk.event.SdkMessage
import com.jallelor.sdk.frames.FrameSink
import com.jallelor.sdk.messaging.PacketDispatcher
import com.jallelor.sdk.messaging.PayloadProcessor
import com.jallelor.sdk.messaging.TimeoutTimer
import com.jallelor.sdk.payload.PayloadException
import com.jallelor.sdk.session2.ConnectionSettings

class PacketConnection(
    options: ConnectionSettings.NetworkOptions,
    private val channelId: Int,
    private val timeoutAction: (String?) -> Unit,
    private val packetParser: MessageCodec,
    private val constProvider: InternalCodeProvider,
    private val packetHandler: PacketDispatcher
) {
    private val counters = PacketCounters()
    /**
     * Callbacks waiting for a response, keyed by the sequence number assigned in send; every
     * access locks on this map.
     */
    private val pendingHandlers: HashMap<Int, (Payload) -> Unit> = hashMapOf()
    /**
     * The seconds value is scaled by 1000, so 30 seconds gives 30000.
     */
    private val timeout = TimeoutTimer(options.timeoutSeconds * 1000)
    private var lastToken:String? = null

    private val payloadProcessor = PayloadProcessor()

    init {

        // Every Payload the dispatcher receives goes to completeResponse, replacing any Payload
        // handler already set on that dispatcher.
        packetHandler.handlers[Payload::class] = {
            completeResponse(it as Payload)
        }
    }

    val ratio: Double
        get() = counters.ratio
    val receivedPacketCount: Int
        get() = counters.received

    fun setRatioPercent(percent: Int) {
        counters.ratio = percent.toDouble() / 100
    }

    fun getChannelId(): Int = channelId

    fun getResponseRatio(): Double {
        // Uses Double division: sent 10 with lastSequence 5 gives 10 / 5 * 0.5 = 1.0. While
        // lastSequence is still 0, the result is Infinity, or NaN if nothing was sent.
        return counters.sent.toDouble() / counters.lastSequence * 0.5
    }

    fun setLastSequence(sequence: Int) {
        counters.updateLastSequence(sequence)
    }

    @Throws(JalleLorException::class, PayloadException::class)
    fun processPayload(
        data: ByteArray,
        shouldBeEncoded: Boolean,
        token: String
    ): ByteArray {
        return payloadProcessor.process(data, shouldBeEncoded, token)
    }


    private fun registerHandler(seq: Int, action: (Payload) -> Unit) {
        synchronized(pendingHandlers) {
            pendingHandlers[seq] = action
            startTimeout()
        }
    }

    fun send(
        packet: SdkMessage,
        transport: FrameSink,
        processor: ((Payload) -> Unit)?,
        errorCallback: (Exception) -> Unit
    )  {
            // Sequence numbers start at 1. The callback is registered before the frame goes out,
            // so a response that arrives during onFrame can still find it.
            val seq = counters.sequence.incrementAndGet()
            processor?.let {
                registerHandler(seq, it)
                lastToken = constProvider.toInternalCode(packet)
            }
            try {
                // Serialization and transport errors go to errorCallback instead of being thrown.
                transport.onFrame(packetParser.serialize(packet, seq))
            } catch (e: Exception) {
                errorCallback(e)
            }
    }

    fun receive(data: ByteArray, errorCallback: (Exception) -> Unit) {
            try {
                packetHandler.dispatch(packetParser.parseMessage(data))
            } catch (error: Exception) {
                errorCallback(error)
            }
    }

    fun countSentPacket() {
        counters.incrementSent()
    }

    fun countReceivedPacket() {
        counters.incrementReceived()
    }

    fun addBytesSent(bytes: Long) {
        payloadProcessor.bytesSent += bytes
    }

    fun getBytesSent(): Long = payloadProcessor.bytesSent

    fun startTimeout() {
        timeout.start { timeoutAction(lastToken) }
    }

    fun stopTimeout() {
        timeout.stop()
    }


    private fun completeResponse(payload: Payload) {
        val handler = synchronized(pendingHandlers) {
            val found = pendingHandlers[payload.attempt]
            pendingHandlers.remove(payload.attempt)
            // Keep the timeout running only while responses are still awaited
            if (pendingHandlers.isEmpty()) {
                stopTimeout()
            } else {
                startTimeout()
            }
            found
        }
        // The callback runs outside the lock. An attempt with no pending entry invokes nothing.
        handler?.invoke(payload)
    }
}
