/*
 * Wraps a vehicle as a map cluster item. The item is placed at the vehicle's last position and
 * drawn as a pin chosen by battery charge and selection state. Markers are compared by vehicle id.
 */
package com.weltatia.sp_reservations.models

import android.content.Context
import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.utils.ui.toBitmap
import com.weltatia.superreservations.response.Vehicle

class Marker(var vehicle: Vehicle, var selected: Boolean = false) : ClusterItem {

    /**
     * Coordinates are read longitude first, so index 1 becomes latitude and index 0 longitude. A
     * missing position or coordinate list puts the marker at 0,0.
     */
    override fun getPosition() = LatLng(
        vehicle.lastPosition?.coordinates?.get(1) ?: 0.0,
        vehicle.lastPosition?.coordinates?.get(0) ?: 0.0
    )

    override fun getTitle() = ""

    override fun getSnippet() = ""

    // No z-index of its own, so the map's default drawing order applies.
    override fun getZIndex(): Float? = null

    fun getMarker(context: Context): Bitmap {

        // For example, a charge of 39 picks the small pin, 40 the medium pin, and 70 or any value
        // outside 0..69, negatives included, the full pin.
        val img = when {
            vehicle.batteryCharge in 0..39 -> {
                if (this.selected)
                    R.drawable.ic_scooter_pin_battery_small_selected
                else
                    R.drawable.ic_scooter_pin_battery_small
            }
            vehicle.batteryCharge in 40..69 -> {
                if (this.selected)
                    R.drawable.ic_scooter_pin_battery_medium_selected
                else
                    R.drawable.ic_scooter_pin_battery_medium
            }
            else -> {
                if (this.selected)
                    R.drawable.ic_scooter_pin_battery_full_selected
                else
                    R.drawable.ic_scooter_pin_battery_full
            }

        }
        return img.toBitmap(context = context)
    }

    /**
     * The selected flag is ignored, so a marker equals another whose vehicle has the same id
     * whether or not either is selected.
     */
    override fun equals(other: Any?) = vehicle.id == (other as Marker).vehicle.id

    override fun hashCode() = vehicle.hashCode()

}
