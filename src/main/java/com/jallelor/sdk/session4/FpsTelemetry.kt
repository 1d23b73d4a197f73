/*
 * Builds a telemetry JSON snapshot from four StateFlow<StatsSummary> sources. createTelemetry
 * reads each flow's current value once, so later changes do not show up in the returned wrapper.
 * Serializing the wrapper gives an object with a single "telemetry" key, whose value holds the
 * four summaries.
 */
package com.jallelor.sdk.session4

import com.jallelor.sdk.ui.StatsSummary
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONException
import org.json.JSONObject

internal class FpsTelemetry(
    private val cameraFPS: StateFlow<StatsSummary>,
    private val rendererFPS: StateFlow<StatsSummary>,
    private val encoderAverageTime: StateFlow<StatsSummary>,
    private val faceDetectorFPS: StateFlow<StatsSummary>
) {
    fun createTelemetry(): TelemetryWrapper {
        return TelemetryWrapper(
            FpsSnapshot(
                camera = cameraFPS.value,
                renderer = rendererFPS.value,
                encoder = encoderAverageTime.value,
                faceDetector = faceDetectorFPS.value
            )
        )
    }


    internal interface JsonConvertible {
        @Throws(JSONException::class)
        fun toJsonObject(): JSONObject

        @Throws(JSONException::class)
        fun toJsonString(): String {
            // Returns the compact string form of toJsonObject, since JSONObject.toString adds no
            // indentation.
            return toJsonObject().toString()
        }
    }

    internal class FpsSnapshot internal constructor(
        private val camera: StatsSummary,
        private val renderer: StatsSummary,
        private val encoder: StatsSummary,
        private val faceDetector: StatsSummary
    ) : JsonConvertible {
        @Throws(JSONException::class)
        override fun toJsonObject(): JSONObject = JSONObject().also {
            // Keys map as ffs to face detector, cfs to camera, tte to encoder and rfs to renderer;
            // each value is whatever StatsSummary.toJson returns.
            it.put("ffs", faceDetector.toJson())
            it.put("cfs", camera.toJson())
            it.put("tte", encoder.toJson())
            it.put("rfs", renderer.toJson())
        }
    }

    internal class TelemetryWrapper internal constructor(
        private val fpsTelemetry: FpsSnapshot
    ) : JsonConvertible {
        override fun toJsonObject(): JSONObject = JSONObject().also {
            it.put("telemetry", fpsTelemetry.toJsonObject())
        }
    }
}
