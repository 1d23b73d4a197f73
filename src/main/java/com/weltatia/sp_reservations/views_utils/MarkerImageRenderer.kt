/*
 * Turns sixteen drawable resources into map pin Bitmaps, one for each combination of booked or
 * low, average or full battery, seat installed or not, and selected or not. Each private field
 * holds a Lazy made by getLazyValue, which wraps getBitmap. Each public override reads that Lazy's
 * value, so a resource is decoded only on its first read and the same Bitmap is returned after
 * that. Building the renderer decodes nothing, so pins that are never shown cost no bitmap work.
 */
package com.weltatia.sp_reservations.views_utils

import android.content.Context
import android.graphics.Bitmap

import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.utils.ui.toBitmap

class MarkerImageRenderer(
    private val context: Context,
) : IMarkerImageRenderer {

    /**
     * Each field is the default Kotlin lazy, which is synchronized, so concurrent first reads
     * share a single decode.
     */
    private val _bookedSeatInstalledSelectedPin = getLazyValue(
        drawableRes = R.drawable.ic_seated_scooter_pin_booked_selected,
    )
    private val _bookedSeatInstalledPin = getLazyValue(
        drawableRes = R.drawable.ic_seated_scooter_pin_booked,
    )
    private val _bookedSelectedPin = getLazyValue(
        drawableRes = R.drawable.ic_scooter_pin_booked_selected,
    )
    private val _bookedPin = getLazyValue(
        drawableRes = R.drawable.ic_scooter_pin_booked,
    )
    private val _lowBatterySeatInstalledSelectedPin = getLazyValue(
        drawableRes = R.drawable.ic_seated_scooter_pin_30_selected,
    )
    private val _lowBatterySeatInstalledPin = getLazyValue(
        drawableRes = R.drawable.ic_seated_scooter_pin_30,
    )
    private val _lowBatterySelectedPin = getLazyValue(
        drawableRes = R.drawable.ic_scooter_pin_battery_small_selected,
    )
    private val _lowBatteryPin = getLazyValue(
        drawableRes = R.drawable.ic_scooter_pin_battery_small,
    )
    private val _averageBatterySeatInstalledSelectedPin = getLazyValue(
        drawableRes = R.drawable.ic_seated_scooter_pin_60_selected,
    )
    private val _averageBatterySeatInstalledPin = getLazyValue(
        drawableRes = R.drawable.ic_seated_scooter_pin_60,
    )
    private val _averageBatterySelectedPin = getLazyValue(
        drawableRes = R.drawable.ic_scooter_pin_battery_medium_selected,
    )
    private val _averageBatteryPin = getLazyValue(
        drawableRes = R.drawable.ic_scooter_pin_battery_medium,
    )
    private val _fullBatterySeatInstalledSelectedPin = getLazyValue(
        drawableRes = R.drawable.ic_seated_scooter_pin_100_selected,
    )
    private val _fullBatterySeatInstalledPin = getLazyValue(
        drawableRes = R.drawable.ic_seated_scooter_pin_100,
    )
    private val _fullBatterySelectedPin = getLazyValue(
        drawableRes = R.drawable.ic_scooter_pin_battery_full_selected,
    )
    private val _fullBatteryPin = getLazyValue(
        drawableRes = R.drawable.ic_scooter_pin_battery_full,
    )

    /**
     * Reading .value starts the decode on the first call, and the result is kept for the life of
     * this renderer.
     */
    override val bookedSeatInstalledSelectedPin: Bitmap get() = _bookedSeatInstalledSelectedPin.value

    override val bookedSeatInstalledPin: Bitmap get() = _bookedSeatInstalledPin.value

    override val bookedSelectedPin: Bitmap get() = _bookedSelectedPin.value

    override val bookedPin: Bitmap get() = _bookedPin.value

    override val lowBatterySeatInstalledSelectedPin: Bitmap get() = _lowBatterySeatInstalledSelectedPin.value

    override val lowBatterySeatInstalledPin: Bitmap get() = _lowBatterySeatInstalledPin.value

    override val lowBatterySelectedPin: Bitmap get() = _lowBatterySelectedPin.value

    override val lowBatteryPin: Bitmap get() = _lowBatteryPin.value

    override val averageBatterySeatInstalledSelectedPin: Bitmap get() = _averageBatterySeatInstalledSelectedPin.value

    override val averageBatterySeatInstalledPin: Bitmap get() = _averageBatterySeatInstalledPin.value

    override val averageBatterySelectedPin: Bitmap get() = _averageBatterySelectedPin.value

    override val averageBatteryPin: Bitmap get() = _averageBatteryPin.value

    override val fullBatterySeatInstalledSelectedPin: Bitmap get() = _fullBatterySeatInstalledSelectedPin.value

    override val fullBatterySeatInstalledPin: Bitmap get() = _fullBatterySeatInstalledPin.value

    override val fullBatterySelectedPin: Bitmap get() = _fullBatterySelectedPin.value

    override val fullBatteryPin: Bitmap get() = _fullBatteryPin.value

    /**
     * This calls toBitmap with the stored context on every call and keeps nothing itself; reuse
     * across calls comes only from the lazy fields.
     */
    override fun getBitmap(drawableRes: Int) = drawableRes.toBitmap(context)

    /**
     * The Lazy delays getBitmap until first access, so the context is only used when a pin is
     * actually requested.
     */
    override fun getLazyValue(drawableRes: Int) = lazy { getBitmap(drawableRes = drawableRes) }
}
