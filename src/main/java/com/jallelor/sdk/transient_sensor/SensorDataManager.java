/*
 * Registers the device's motion sensors and forwards their readings to a single listener while
 * recording. The constructor starts a dedicated handler thread and registers each available sensor
 * type on it, so onSensorChanged runs on that thread. Readings reach the listener only after
 * startRecording has been called and setListener has supplied one. stopRecording unregisters the
 * sensors and quits the thread. toJsonArray turns a list of collected MotionSample objects into
 * JSON.
 */
package com.jallelor.sdk.transient_sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SensorDataManager implements SensorEventListener {

    /**
     * These are the five types that MotionSample.accept handles; registerSensors skips any type
     * the device lacks.
     */
    private static final int[] SENSOR_TYPES = (new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GRAVITY, Sensor.TYPE_ROTATION_VECTOR});
    private final SensorManager sensorManager;
    private final Map<Integer, Boolean> registered = new HashMap<>();
    private final HandlerThread thread;
    private final Handler handler;

    private volatile boolean recording = false;
    private SensorDataListener listener = null;

    public SensorDataManager(Context context) throws SensorException {
        // Throws SensorException when the sensor service is unavailable, before any thread is
        // started.
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            throw new SensorException();
        }
        thread = new HandlerThread("Sensor Data Manager");
        thread.start();
        handler = new Handler(thread.getLooper());
        registerSensors();
    }

    public static JSONArray toJsonArray(List<MotionSample> items) {
        JSONArray sensorDescriptions = new JSONArray();
        // A null list yields an empty array rather than an exception.
        if (items != null) {
            for (MotionSample item : items) {
                sensorDescriptions.put(item.toJson());
            }
        }
        return sensorDescriptions;
    }

    private void registerSensors() {
        for (int type : SENSOR_TYPES) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                String name = sensor.getName();
                boolean success = sensorManager.registerListener(
                        this,
                        sensor,
                        100000, // microseconds (100ms)
                        handler
                );
                // Records whether registration succeeded; a type with no default sensor gets no
                // entry at all.
                registered.put(type, success);
            }
        }
    }

    /**
     * A missing entry is not equal to Boolean.TRUE, so unavailable types count as false; either
     * accelerometer type is enough.
     */
    public boolean isAccelerometerAvailable() {
        return registered.get(Sensor.TYPE_ACCELEROMETER) == Boolean.TRUE || registered.get(Sensor.TYPE_LINEAR_ACCELERATION) == Boolean.TRUE;
    }

    /** Signal that the recording of sensor data has started. */
    public synchronized void startRecording() {
        recording = true;
    }

    /** Receive sensor data when it is available. */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (recording) {
            // Reads the field once so that the null check and the call use the same listener.
            SensorDataListener listener = this.listener;
            if (listener != null) {
                SensorData data = new SensorData(event);
                listener.accept(data);
            }
        }
    }

    /**
     * The accuracy of the sensor has changed.
     * This method is to satisfy the implemented interface, but we
     * have no support for handling this.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // intentionally noop
    }

    /** Signal that the recording of sensor data has finished. */
    public synchronized void stopRecording() {
        sensorManager.unregisterListener(this);
        thread.quit();
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<Integer, Boolean> getRegistrations() {
        return registered;
    }

    public void setListener(SensorDataListener listener) {
        this.listener = listener;
    }

}
