/*
 * Receives each smoothed Compass heading, in degrees between 0 and 360.
 */
package com.weltatia.sp_reservations.sensors

interface OnCompassListener {
    fun onAzimuthChanged(azimuth: Float)
}
