/*
 * Callback that receives sensor readings, one call per reading.
 */
package com.jallelor.sdk.transient_sensor;

public interface SensorDataListener {
    void accept(SensorData data);
}
