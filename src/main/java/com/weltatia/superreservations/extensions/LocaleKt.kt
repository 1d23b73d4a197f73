/*
 * Maps the locale's country to a distance unit. US, MM, LR and GB use miles and every other
 * country uses kilometres, for both the number and its label.
 */
package com.weltatia.superreservations.extensions

import android.content.Context
import com.weltatia.superreservations.R
import java.util.Locale

fun Locale.getBatteryDistanceByMetricUnit(
    remainingDistance: Float
): Float = when (country.uppercase(this)) {
    // Countries that measure distance in miles
    "US", "MM", "LR", "GB" -> {
        // Converts kilometres to miles, e.g. 10 km becomes 6.21371.
        remainingDistance * 0.621371f
    }

    else -> remainingDistance
}

fun Locale.getMetricUnit(context: Context): String =
    when (country.uppercase()) {
        "US", "MM", "LR", "GB" -> {
            context.getString(R.string.mi)
        }

        else -> context.getString(R.string.km)
    }
