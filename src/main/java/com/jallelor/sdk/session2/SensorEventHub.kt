/*
 * Bridges sensor readings into a shared flow: the listener registered at construction hands each
 * reading to emitEvent, which launches a coroutine on this scope to emit it. start and doStop
 * switch recording on and off. Availability is read once, from the accelerometer check.
 */
package com.jallelor.sdk.session2

import android.content.Context
import com.jallelor.sdk.source.SensorEventSource
import com.jallelor.sdk.transient_sensor.SensorData
import com.jallelor.sdk.transient_sensor.SensorDataListener
import com.jallelor.sdk.transient_sensor.SensorDataManager
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow

internal class SensorEventHub(
    context: Context,
    private val sensorEvents: MutableSharedFlow<SensorData>,
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) : BaseCoroutineScope(dispatcher), SensorEventSource {

    private val sensorReader = SensorDataManager(context)
    private val eventCallback = SensorDataListener { emitEvent(it) }
    private val _available: Boolean

    init {
        sensorReader.setListener(eventCallback)
        // Captured once here, so isAvailable never reflects later changes.
        _available = sensorReader.isAccelerometerAvailable()
    }

    override fun start() {
        sensorReader.startRecording()
    }

    override fun doStop() {
        sensorReader.stopRecording()
    }

    override val isAvailable: Boolean get() = _available

    /**
     * A sensor with no entry in registrations reports false.
     */
    override fun isSensorAvailable(sensor: Int): Boolean = sensorReader.registrations[sensor] ?: false

    // Forwards each sensor reading to the shared flow on this scope.
    private fun emitEvent(event: SensorData) {
        // emit is a suspending call, so it runs in a launched coroutine rather than directly
        // inside the listener callback.
        launch {
            sensorEvents.emit(event)
        }
    }
}
