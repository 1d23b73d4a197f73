/*
 * Checked throwable raised when the sensor service can't be obtained.
 */
package com.jallelor.sdk.transient_sensor;

public class SensorException extends Throwable {
}
