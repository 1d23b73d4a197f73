/*
 * Turns accelerometer and magnetometer readings into a smoothed compass heading in degrees and
 * pushes it to listener. start looks up the SensorManager once and registers for both sensors.
 * Each event low-pass filters its sensor's values in place, then the rotation matrix and
 * orientation give a raw azimuth, and the stored heading eases toward it by a fixed fraction. stop
 * unregisters but keeps the manager, so start can be called again.
 */
package com.weltatia.sp_reservations.sensors

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.abs

class Compass : SensorEventListener {
    var listener: OnCompassListener? = null

    private var sensorManager: SensorManager? = null
    private var sensorAccelerometer: Sensor? = null
    private var sensorMagneticField: Sensor? = null

    /**
     * Both arrays start at zero, so getRotationMatrix fails and no heading is emitted until both
     * sensors have reported enough.
     */
    private var valuesAccelerometer = FloatArray(3)
    private var valuesMagneticField = FloatArray(3)

    private val matrixR = FloatArray(9)
    private val matrixI = FloatArray(9)
    private val matrixValues = FloatArray(3)

    /**
     * Smoothed heading in degrees, kept within 0 to 360. It starts at 0.
     */
    private var currentAzimuth = 0f

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) return

        // Events of other types skip filtering but still recompute the heading from the stored
        // values.
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> valuesAccelerometer = lowPass(
                event.values.clone(),
                valuesAccelerometer
            )
            Sensor.TYPE_MAGNETIC_FIELD -> valuesMagneticField = lowPass(
                event.values.clone(),
                valuesMagneticField
            )
        }

        val success = SensorManager.getRotationMatrix(
            matrixR,
            matrixI,
            valuesAccelerometer,
            valuesMagneticField
        )

        if (!success) {
            return
        }
        SensorManager.getOrientation(matrixR, matrixValues)

        // The orientation azimuth is in radians within ±π, so this value lies between -180 and
        // 180.
        val azimuth: Float = Math.toDegrees(matrixValues[0].toDouble()).toFloat()
        val diff = azimuth - currentAzimuth

        // Take the shorter way around the circle
        val change = if (abs(diff) < 180f) diff else {
            // Example: current 350, azimuth 10 gives diff -340, sign 1, change 20, so the heading
            // moves forward across 0.
            val sign = if (diff > 0) -1.0f else 1.0f
            diff + (360f * sign)
        }

        // Move only part of the way towards the new heading to smooth the output
        val amortization = 0.085
        // A change of 20 gives a step of 1.7 degrees. amortization is a Double, so the result is
        // converted back at the next step.
        val nextAzimuth = change * amortization

        currentAzimuth = (currentAzimuth + nextAzimuth).toFloat()

        when {
            // A single wrap suffices because a step is at most 180 × 0.085 ≈ 15.3 degrees. Exactly
            // 360 is left unwrapped.
            currentAzimuth < 0 -> currentAzimuth += 360.0f
            currentAzimuth > 360 -> currentAzimuth -= 360.0f
        }

        listener?.onAzimuthChanged(currentAzimuth)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    fun start(context: Context) {
        // Repeated start calls reuse the same manager and sensors.
        if (sensorManager == null) {
            val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            // getDefaultSensor returns null on devices without that sensor.
            sensorAccelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            sensorMagneticField = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
            sensorManager = manager
        }

        sensorManager?.let {
            it.registerListener(
                this, sensorAccelerometer,
                SensorManager.SENSOR_DELAY_NORMAL
            )
            it.registerListener(
                this, sensorMagneticField,
                SensorManager.SENSOR_DELAY_NORMAL
            )
        }
    }

    fun stop() {
        sensorManager?.let {
            // The manager is kept so a later start can re-register.
            it.unregisterListener(this, sensorAccelerometer)
            it.unregisterListener(this, sensorMagneticField)
        }
    }

    // Low-pass filter: blends the new readings into the previous ones in place
    private fun lowPass(input: FloatArray, output: FloatArray?): FloatArray {
        // Both callers pass non-null arrays. A null output would return the raw reading
        // unfiltered.
        if (output == null) return input

        // Example: previous 0, new 10 gives 2.0; another 10 gives 3.6.
        val alpha = 0.2f
        for (index in input.indices) {
            // Input values beyond the output's length are ignored.
            if (index < output.size) {
                val value = output[index]
                output[index] = value + (alpha * (input[index] - value))
            }
        }
        return output
    }
}
