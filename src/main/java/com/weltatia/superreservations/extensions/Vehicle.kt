/*
 * Formats the range with decimals cut off, not rounded, so 123.7 gives "123"; "+" is appended when
 * batteryCharge exceeds 90.
 */
package com.weltatia.superreservations.extensions

import com.weltatia.superreservations.response.Vehicle
import java.util.Locale

val Vehicle.batteryDistance: String
    get() = Locale.getDefault().getBatteryDistanceByMetricUnit(distanceRemainingInKm)
        .toString()
        .substringBefore(".") + if (batteryCharge > 90) "+" else ""
