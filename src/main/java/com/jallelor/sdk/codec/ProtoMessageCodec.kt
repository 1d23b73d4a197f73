/*
 * Converts SDK messages to and from protobuf envelopes that wrap a typed, encoded payload.
 * Outgoing messages are mostly built as JSON, turned into a protobuf Struct through
 * ClientStartBuilder, and wrapped by buildEnvelope. Each envelope is stamped with the
 * constructor's version and the caller's sequence. Incoming bytes are parsed as an envelope, and
 * the envelope's type decides which inner message is parsed from the payload and which SdkEvent it
 * becomes.
 */
package com.jallelor.sdk.codec

import android.content.Context
import com.google.protobuf.ByteString
import com.google.protobuf.InvalidProtocolBufferException
import com.google.protobuf.Value
import com.jallelor.sdk.bridge.OptionsBridge
import com.jallelor.sdk.event.PayloadValue
import com.jallelor.sdk.event.SdkEvent
import com.jallelor.sdk.event.SdkMessage
import com.jallelor.sdk.network.ClientStartBuilder
import com.jallelor.sdk.proto.AckProto
import com.jallelor.sdk.proto.ClientAbortProto
import com.jallelor.sdk.proto.ClientStartProto
import com.jallelor.sdk.proto.EdgeAbortProto
import com.jallelor.sdk.proto.EdgeResultProto
import com.jallelor.sdk.proto.EnvelopeProto
import com.jallelor.sdk.proto.LuxProto
import com.jallelor.sdk.proto.ProgressUpdateProto
import com.jallelor.sdk.proto.TelemetryProto
import com.jallelor.sdk.proto.VideoProto
import com.jallelor.sdk.sensor.toJsonArray
import com.jallelor.sdk.utils.putSafely
import com.jallelor.sdk.utils.toAvsJson
import com.jallelor.sdk.utils.toCodecsJson
import org.json.JSONArray
import org.json.JSONObject

/**
 * The version is written into every outgoing envelope; the context is read only when building the
 * start message's analytics options.
 */
class ProtoMessageCodec(
    private val version: Int,
    private val context: Context
): MessageCodec {

    @Throws(InvalidProtocolBufferException::class)
    override fun parseMessage(message: ByteArray): SdkEvent {
        // A malformed envelope or inner payload throws InvalidProtocolBufferException to the
        // caller rather than producing an event.
        val notif = EnvelopeProto.Envelope.parseFrom(message)

        // Any type without a branch here, including the client-side types this codec sends, is
        // reported as Cancelled.
        return when (notif.type) {
            // The envelope's sequence goes with the event so the caller can match the ack to the
            // message it answers.
            EnvelopeProto.MessageType.ACK ->
                AckProto.Ack.parseFrom(notif.payload).let { ack ->
                    SdkEvent.Payload(notif.sequence, ack.toAckPayload(), ack.code)
                }
            EnvelopeProto.MessageType.EDGE_RESULT ->
                EdgeResultProto.EdgeResult.parseFrom(notif.payload).run {
                    SdkEvent.UserFeedback(notif.sequence, passed, userFeedbackCode)
                }
            // Only the internal code is kept; the envelope's sequence is dropped for edge aborts.
            EnvelopeProto.MessageType.EDGE_ABORT ->
                SdkEvent.InternalError(EdgeAbortProto.EdgeAbort.parseFrom(notif.payload).internalCode)
            EnvelopeProto.MessageType.EDGE_PROGRESS_UPDATE ->
                SdkEvent.Progress(ProgressUpdateProto.ProgressUpdate.parseFrom(notif.payload).progress)
            else ->
                SdkEvent.Cancelled
        }
    }

    /**
     * Each supported subtype gets its own envelope type; any other SdkMessage throws a plain
     * Exception instead of producing bytes.
     */
    override fun serialize(message: SdkMessage, sequence: Int): ByteArray {
        return when (message) {
            is SdkMessage.CaptureRequest -> buildEnvelope(videoDataToProto(message).toByteString(), sequence, EnvelopeProto.MessageType.CLIENT_VIDEO)
            is SdkMessage.LuxResult -> buildEnvelope(luxDataToProto(message).toByteString(), sequence, EnvelopeProto.MessageType.CLIENT_LUX)
            is SdkMessage.Start -> buildEnvelope(clientStartToProto(message).toByteString(), sequence, EnvelopeProto.MessageType.CLIENT_START)
            is SdkMessage.Timestamped -> buildEnvelope(edgeResultAckToProto(message).toByteString(), sequence, EnvelopeProto.MessageType.ACK)
            is SdkMessage.Abort -> buildEnvelope(clientAbortToProto(message).toByteString(), sequence, EnvelopeProto.MessageType.CLIENT_ABORT)
            is SdkMessage.TelemetryEvent -> buildEnvelope(telemetryToProto(message).toByteString(), sequence, EnvelopeProto.MessageType.CLIENT_TELEMETRY)
            else -> throw Exception("Unsupported message type")
        }
    }

    // Wraps an encoded payload in the transport envelope
    private fun buildEnvelope(payload: ByteString, sequence: Int, type: EnvelopeProto.MessageType): ByteArray {
        // The encoding is always NONE, so the payload bytes are the inner message's protobuf
        // encoding without further transformation.
        return EnvelopeProto.Envelope
            .newBuilder()
            .setPayload(payload)
            .setType(type)
            .setEncoding(EnvelopeProto.Encoding.NONE)
            .setVersion(version)
            .setSequence(sequence)
            .build()
            .toByteArray()
    }

    /**
     * The telemetry goes to a JSON string first and is then parsed into a Struct for the payload.
     */
    private fun telemetryToProto(telemetry: SdkMessage.TelemetryEvent): TelemetryProto.ClientTelemetry {
        return TelemetryProto.ClientTelemetry.newBuilder().setPayload(ClientStartBuilder.jsonToStruct(telemetry.telemetry.toJsonString())).build()
    }

    private fun clientAbortToProto(message: SdkMessage.Abort): ClientAbortProto.ClientAbort {
        return ClientAbortProto.ClientAbort.newBuilder().setInternalCode(message.text).build()
    }

    /**
     * The ack carries the message's own sequence and timestamp; these are separate from the
     * envelope sequence passed to serialize.
     */
    private fun edgeResultAckToProto(ack: SdkMessage.Timestamped): AckProto.Ack =
        ClientStartBuilder.createAck(ack.timestampMillis, ack.sequence)

    /**
     * Lux data goes through JSON text before becoming a Struct.
     */
    private fun luxDataToProto(luxResult: SdkMessage.LuxResult): LuxProto.ClientLux =
        LuxProto.ClientLux.newBuilder()
            .setPayload(ClientStartBuilder.jsonToStruct(ClientStartBuilder.luxDataToJson(luxResult.luxData).toString()))
            .build()

    /**
     * Metadata is nested under a "video" key, while the raw frame bytes are copied into the data
     * field; part appears both in the JSON and as its own proto field.
     */
    private fun videoDataToProto(captureRequest: SdkMessage.CaptureRequest): VideoProto.ClientVideo {
        val json = JSONObject()
        json.put("token", captureRequest.token)
        json.put("version", captureRequest.version)
        json.put("camera", captureRequest.cameraLensFacing.toJsonValue())
        // Rotation is zero-padded to three digits, for example 90 becomes "090" and 0 becomes
        // "000".
        json.put("orientation", "%03d".format(captureRequest.rotation))
        json.put("type", "video/${captureRequest.encoderType.mimeSubtype}")
        json.put("part", captureRequest.part)
        json.put("final", captureRequest.isFinal)
        json.put("loco", captureRequest.frames.toJsonArray())
        json.put("frt", captureRequest.frameType.value)
        // Region and timestamp are added only when non-null, so an absent value leaves the key out
        // instead of writing null.
        captureRequest.region?.let { json.put("cr", ClientStartBuilder.regionToJson(it)) }
        captureRequest.timestamp?.let { json.put("timestamp", it) }
        val jsonWrapper = JSONObject()
        jsonWrapper.put("video", json)
        return VideoProto.ClientVideo
            .newBuilder()
            .setData(ByteString.copyFrom(captureRequest.data))
            .setPart(captureRequest.part)
            .setLabel(captureRequest.label)
            .setPayload(ClientStartBuilder.jsonToStruct(jsonWrapper.toString()))
            .build()
    }

    /**
     * The start payload is message.params with the device data added to it, so those keys are
     * written into the message's own params object.
     */
    private fun clientStartToProto(message: SdkMessage.Start): ClientStartProto.ClientStart {
        // Assurance types keep their original order in the array.
        val assuranceTypesArr = JSONArray()
        for (type in message.data.supportedAssuranceTypes) {
            assuranceTypesArr.put(type)
        }
        message.params.putSafely("supported_assurance_types", assuranceTypesArr)
        message.params.putSafely("avs", message.data.avs.toAvsJson())
        message.params.putSafely("supported_codecs", message.data.supportedCodecs.toCodecsJson())
        message.params.putSafely("dal", message.data.dal)
        message.params.putSafely("opt", OptionsBridge.toJsonForAnalytics(context, message.data.options))
        // Public key and tsg are included only when present.
        message.data.publicKey?.let { message.params.putSafely("pky", it) }
        message.data.tsg?.let { message.params.putSafely("tsg", it) }

        return ClientStartProto.ClientStart
            .newBuilder()
            .setPayload(ClientStartBuilder.jsonToStruct(message.params.toString()))
            .build()
    }

    /**
     * Strings, numbers, booleans and structs keep their kind; a list, an explicit null or an unset
     * value all become NullValue.
     */
    private fun AckProto.Ack.toAckPayload(): PayloadValue {
        return when (payload.kindCase) {
            Value.KindCase.STRING_VALUE -> PayloadValue.StringValue(payload.stringValue)
            Value.KindCase.NUMBER_VALUE -> PayloadValue.NumberValue(payload.numberValue)
            Value.KindCase.BOOL_VALUE -> PayloadValue.BoolValue(payload.boolValue)
            Value.KindCase.STRUCT_VALUE -> PayloadValue.StructValue(ClientStartBuilder.structToJson(payload.structValue))
            else -> PayloadValue.NullValue
        }
    }
}
