/*
 * Adapts a Vehicle and its RatePlan into a map cluster item whose pin bitmap comes from the
 * injected IMarkerImageRenderer. markerImage first separates booked from free vehicles, then sorts
 * a free vehicle's batteryCharge into low, average or full. The chosen helper then picks one of
 * four bitmaps from seatInstalled and selected. Because vehicle and selected are mutable and
 * nothing is cached, markerImage, z-index and position use whatever values those fields hold when
 * read.
 */
package com.weltatia.sp_reservations.models

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import com.weltatia.sp_reservations.views_utils.IMarkerImageRenderer
import com.weltatia.superreservations.response.RatePlan
import com.weltatia.superreservations.response.Vehicle

class VehicleMarker(
    var vehicle: Vehicle,
    var selected: Boolean = false,
    var ratePlan: RatePlan,
    private val imageRenderer: IMarkerImageRenderer
) : ClusterItem {

    /**
     * Booked vehicles get z-index 3 and free ones 2, so booked pins draw above free pins where
     * they overlap.
     */
    override fun getZIndex(): Float = if (vehicle.isBooked) 3F else 2F

    val isBooked: Boolean
        get() = vehicle.isBooked

    val markerImage: Bitmap
        get() {
        return if (isBooked) {
            getBookedScooterIconId()
        } else {
            when {
                // Both bounds are inclusive: a charge of 39 gives the low pin, 40 and 69 give the
                // average pin, and 70 gives the full pin; any value outside 0..69, including a
                // negative one, also lands on the full pin.
                vehicle.batteryCharge in 0..39 -> {
                    getLowBatteryScooterIconId()
                }
                vehicle.batteryCharge in 40..69 -> {
                    getAverageBatteryScooterIconId()
                }
                else -> {
                    getFullBatteryScooterIconId()
                }
            }
        }
    }

    /**
     * Each of these helpers tests seat-and-selected first, because the seatInstalled-only branch
     * would otherwise catch that case and the selected variant would never be shown.
     */
    private fun getFullBatteryScooterIconId(): Bitmap {
        return if (vehicle.seatInstalled && selected) {
            imageRenderer.fullBatterySeatInstalledSelectedPin
        } else if (vehicle.seatInstalled) {
            imageRenderer.fullBatterySeatInstalledPin
        } else if (selected) {
            imageRenderer.fullBatterySelectedPin
        } else {
            imageRenderer.fullBatteryPin
        }
    }

    private fun getAverageBatteryScooterIconId(): Bitmap {
        return if (vehicle.seatInstalled && selected) {
            imageRenderer.averageBatterySeatInstalledSelectedPin
        } else if (vehicle.seatInstalled) {
            imageRenderer.averageBatterySeatInstalledPin
        } else if (selected) {
            imageRenderer.averageBatterySelectedPin
        } else {
            imageRenderer.averageBatteryPin
        }
    }

    private fun getLowBatteryScooterIconId(): Bitmap {
        return if (vehicle.seatInstalled && selected) {
            imageRenderer.lowBatterySeatInstalledSelectedPin
        } else if (vehicle.seatInstalled) {
            imageRenderer.lowBatterySeatInstalledPin
        } else if (selected) {
            imageRenderer.lowBatterySelectedPin
        } else {
            imageRenderer.lowBatteryPin
        }
    }

    private fun getBookedScooterIconId(): Bitmap {
        return if (vehicle.seatInstalled && selected) {
            imageRenderer.bookedSeatInstalledSelectedPin
        } else if (vehicle.seatInstalled) {
            imageRenderer.bookedSeatInstalledPin
        } else if (selected) {
            imageRenderer.bookedSelectedPin
        } else {
            imageRenderer.bookedPin
        }
    }

    /**
     * A missing position or coordinates list places the marker at 0,0; otherwise coordinates
     * [13.4, 52.5] become LatLng(52.5, 13.4).
     */
    override fun getPosition(): LatLng {
        // Coordinates are stored as [longitude, latitude]
        return vehicle.lastPosition?.coordinates?.let {
            LatLng(
                it[1],
                it[0]
            )
        } ?: LatLng(0.0, 0.0)
    }

    /**
     * Title and snippet are always empty strings, so the item supplies no text of its own.
     */
    override fun getTitle(): String {
        return ""
    }

    override fun getSnippet(): String {
        return ""
    }

    override fun hashCode(): Int {
        return vehicle.hashCode()
    }

    /**
     * Equality looks only at the vehicle id, so two markers for the same vehicle compare equal
     * even when their selected flag or ratePlan differ.
     */
    override fun equals(other: Any?): Boolean {
        val that = other as? VehicleMarker
        return that != null && that.vehicle.id == vehicle.id
    }
}
