/*
 * Contract for supplying marker bitmaps: a lookup by drawable resource, a lazy variant of it, and
 * fixed pins for booked and battery states. Each pin comes in plain and selected form, with and
 * without a seat installed.
 */
package com.weltatia.sp_reservations.views_utils

import android.graphics.Bitmap

interface IMarkerImageRenderer {
    fun getBitmap(drawableRes: Int) : Bitmap
    /**
     * Returning a Lazy lets the caller put off creating the bitmap until its value is first read.
     */
    fun getLazyValue(drawableRes: Int) : Lazy<Bitmap>

    // scooter bitmaps
    val bookedPin: Bitmap
    val lowBatteryPin: Bitmap
    val averageBatteryPin: Bitmap
    val fullBatteryPin: Bitmap

    // scooter bitmaps selected
    val bookedSelectedPin: Bitmap
    val lowBatterySelectedPin: Bitmap
    val averageBatterySelectedPin: Bitmap
    val fullBatterySelectedPin: Bitmap

    // seat installed scooter bitmaps
    val bookedSeatInstalledPin: Bitmap
    // seat installed scooter bitmaps selected
    val bookedSeatInstalledSelectedPin: Bitmap

    val lowBatterySeatInstalledPin: Bitmap
    val averageBatterySeatInstalledPin: Bitmap
    val fullBatterySeatInstalledPin: Bitmap

    // seat installed scooter bitmaps selected
    val lowBatterySeatInstalledSelectedPin: Bitmap
    val averageBatterySeatInstalledSelectedPin: Bitmap
    val fullBatterySeatInstalledSelectedPin: Bitmap
}
