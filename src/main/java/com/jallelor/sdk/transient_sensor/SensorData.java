/*
 * Holds one sensor reading in final fields: type, sensor name, timestamp and values, built
 * directly or from a SensorEvent.
 */
package com.jallelor.sdk.transient_sensor;

import android.hardware.SensorEvent;

public class SensorData {
    public final int type;
    public final String name;
    public final long timestamp;
    public final float[] values;

    public SensorData(
            int type,
            String name,
            long timestamp,
            float[] values
    ) {
        this.type = type;
        this.name = name;
        this.timestamp = timestamp;
        this.values = values;
    }

    /**
     * Copies the array so the stored values are independent of the event's own array.
     */
    static float[] copyOf(float[] vector) {
        float[] copy = new float[vector.length];
        System.arraycopy(vector, 0, copy, 0, vector.length);
        return copy;
    }

    public SensorData(SensorEvent event) {
        this(event.sensor.getType(), event.sensor.getName(), event.timestamp, copyOf(event.values));
    }

}
