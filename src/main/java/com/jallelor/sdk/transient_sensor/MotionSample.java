/*
 * Merges the latest reading from each motion sensor into one sample and turns it into JSON. accept
 * stores each SensorData in the vector for its sensor type. It scales acceleration-type readings
 * to multiples of 9.81 and records the first and last timestamps. toJson then writes all five
 * vectors plus both timestamps, and a vector that no reading has set stays at zero.
 */
package com.jallelor.sdk.transient_sensor;

import android.hardware.Sensor;

import com.jallelor.sdk.utils.JsonUtils;
import com.jallelor.sdk.utils.VectorUtils;

import org.json.JSONObject;

public class MotionSample implements SensorDataListener {
    private Long startTime;
    private Long endTime;
    private float[] gravity = newVector();
    private float[] orientation = newVector();
    private float[] linearAcceleration = newVector();
    private float[] acceleration = newVector();
    private float[] rotation = newVector();
    /**
     * Cleared by the first call to accept of any type, including types the switch ignores.
     */
    private boolean empty = true;

    private static float[] newVector() {
        return new float[] {0f, 0f, 0f};
    }


    JSONObject toJson() {
        JSONObject sample = new JSONObject();
        JsonUtils.put(sample, "r", JsonUtils.toJsonArray(rotation));
        JsonUtils.put(sample, "a", JsonUtils.toJsonArray(linearAcceleration));
        JsonUtils.put(sample, "ag", JsonUtils.toJsonArray(acceleration));
        JsonUtils.put(sample, "g", JsonUtils.toJsonArray(gravity));
        JsonUtils.put(sample, "p", JsonUtils.toJsonArray(orientation));
        JsonUtils.put(sample, "t0", startTime);
        JsonUtils.put(sample, "t", endTime);
        return sample;
    }

    boolean isEmpty() {
        return empty;
    }

    /**
     * Divides each component by 9.81 into a new array, so 19.62 becomes 2.0; the input array is
     * left unchanged.
     */
    private float[] scaleToG(float[] ms) {
        float[] gScaled = new float[ms.length];
        for (int i = 0; i < ms.length; i++) {
            gScaled[i] = ms[i] / 9.81f;
        }
        return gScaled;
    }

    /**
     * Update the vector components
     * @param data the latest reported sensor data
     */
    @Override
    public void accept(SensorData data) {
        // startTime keeps the first reading's timestamp and endTime the latest, so together they
        // span every reading merged into this sample.
        endTime = data.timestamp;
        if (startTime == null) {
            startTime = endTime;
        }
        empty = false;
        // Each case replaces only its own vector, so the other vectors keep their latest value or
        // the initial zeros.
        switch (data.type) {
            case Sensor.TYPE_ACCELEROMETER:
                acceleration = scaleToG(data.values);
                break;
            case Sensor.TYPE_GYROSCOPE:
                rotation = new float[data.values.length];
                System.arraycopy(data.values, 0, rotation, 0, data.values.length);
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                orientation = VectorUtils.orientationFromRotationVector(data.values);
                break;
            case Sensor.TYPE_LINEAR_ACCELERATION:
                linearAcceleration = scaleToG(data.values);
                break;
            case Sensor.TYPE_GRAVITY:
                gravity = scaleToG(data.values);
                break;
        }
    }

}
