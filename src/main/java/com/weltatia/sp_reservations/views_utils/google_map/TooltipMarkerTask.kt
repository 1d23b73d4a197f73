/*
 * Adds a tooltip marker at the given point and then animates the camera to it. The icon is a
 * bitmap from the manager's tooltip manager, built from zone type, arguments and current location.
 */
package com.weltatia.sp_reservations.views_utils.google_map

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.weltatia.sp_reservations.enums.GeoZoneType

/**
 * Update tooltip at the anchor point.
 * */
internal class TooltipMarkerTask(
    private val manager: GoogleMapManager,
    private val anchorV: Float,
    private val latLng: LatLng,
    private val zoneType: GeoZoneType?,
    private val zoneArgs: String?
) {

    fun run() {
        // The anchor is centred horizontally, and anchorV sets the vertical point as a fraction of
        // icon height (0 is the top, 1 the bottom). A zIndex of 4 draws the marker above overlays
        // with lower z.
        val marker = manager.googleMap
            ?.addMarker(
                MarkerOptions()
                    .anchor(0.5f, anchorV)
                    .position(latLng)
                    .zIndex(4.0f)
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(
                            manager.tooltipManager.getTooltip(
                                zoneType = zoneType,
                                zoneArgs = zoneArgs,
                                location = manager.currentLocation
                            )
                        )
                    )
            )
        // With no map, marker is null, so the stored geofence tooltip becomes null.
        manager.geofenceTooltip = marker

        manager.googleMap?.animateCamera(
            CameraUpdateFactory.newLatLng(latLng)
        )
    }
}
