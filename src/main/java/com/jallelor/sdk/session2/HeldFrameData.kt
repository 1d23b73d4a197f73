/*
 * Bundles a frame's start time, timestamp, optional motion samples and supplementary flag.
 */
package com.jallelor.sdk.session2

import com.jallelor.sdk.transient_sensor.MotionSample

data class HeldFrameData(
    val startTimeFPS: Long,
    val timestamp: Long,
    val sensorData: List<MotionSample>?,
    val isSupplementary: Boolean
)
