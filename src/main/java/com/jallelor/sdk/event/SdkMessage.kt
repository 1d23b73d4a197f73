/*
 * Defines a sealed set of message types that only hold values and have no behaviour, so a `when`
 * over SdkMessage can be exhaustive. These are ordinary classes rather than data classes, so
 * equality is by reference.
 */
package com.jallelor.sdk.event

import android.graphics.RectF
import com.jallelor.sdk.cameray.CameraFacing
import com.jallelor.sdk.encoder.EncoderType
import com.jallelor.sdk.core.FrameType
import com.jallelor.sdk.session4.FpsTelemetry
import com.jallelor.sdk.lighting.LuxData
import com.jallelor.sdk.transient_sensor.MotionSample
import com.jallelor.sdk.frame.FrameData
import org.json.JSONObject

sealed interface SdkMessage {
    class Timestamped(
        val timestampMillis: Long,
        val sequence: Int
    ) : SdkMessage

    /**
     * Pairs encoded frame bytes with the camera, encoder, orientation and quality settings they
     * relate to; motion samples, region, timestamp and label may be null.
     */
    class CaptureRequest(
        val token: String,
        val width: Int,
        val cameraLensFacing: CameraFacing,
        val rotation: Int,
        val encoderType: EncoderType,
        val quality: Int,
        val mirrored: Boolean,
        val frames: List<MotionSample>?,
        val frameType: FrameType,
        val region: RectF?,
        val timestamp: Long?,
        val label: String?,
        val data: ByteArray
    ) : SdkMessage

    class Message2(
        val text: String?
    ) : SdkMessage

    class TelemetryEvent (val telemetryData: FpsTelemetry.TelemetryWrapper) : SdkMessage

    /**
     * paramsJSON is a mutable JSONObject held by reference, so changes made after construction
     * show through this message.
     */
    class Response2(
        val data: FrameData,
        val paramsJSON: JSONObject
    ) : SdkMessage

    class LuxResult(
        val luxData: LuxData
    ) : SdkMessage
}
