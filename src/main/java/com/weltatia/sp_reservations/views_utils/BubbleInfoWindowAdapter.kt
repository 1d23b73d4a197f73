/*
 * Serves a single reused GeofenceBubble as the map's info window, filled from the stored geozone,
 * its argument string and the last location. setNewGeoZone records zone changes, and getInfoWindow
 * rebuilds the bubble from that state each time the map asks.
 */
package com.weltatia.sp_reservations.views_utils

import android.content.Context
import android.location.Location
import android.view.View

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.weltatia.sp_reservations.enums.GeoZoneType
import com.weltatia.sp_reservations.extensions.getTitleSnippetPair
import com.weltatia.sp_reservations.use_cases.get_parking_education_config_enabled.IGetParkingEducationConfigEnabledUseCase
import com.weltatia.sp_reservations.views.GeofenceBubble

class BubbleInfoWindowAdapter(
    context: Context,
    private val getParkingEducationConfigEnabledUseCase: IGetParkingEducationConfigEnabledUseCase,
) : GoogleMap.InfoWindowAdapter {

    private val tooltip = GeofenceBubble(context)
    private var geozone: GeoZoneType? = null
    private var zoneArgs: String? = null
    var currentLocation: Location? = null
        set(value) {
            field = value
        }

    private fun setGeozone(value: GeoZoneType) {
        if (geozone == value) return
        geozone = value
        updateBubble(value, zoneArgs)
    }

    /**
     * Returns null when no zone is set or no title pair is produced; the map then falls back to
     * getInfoContents, which also returns null.
     */
    override fun getInfoWindow(marker: Marker): View? {
        return updateBubble(geozone, zoneArgs)
    }

    override fun getInfoContents(marker: Marker): View? {
        return null
    }

    /**
     * zoneArgs is stored only after setGeozone has refreshed the bubble, so that refresh still
     * uses the previous args; the new ones take effect on the next getInfoWindow.
     */
    fun setNewGeoZone(zone: GeoZoneType, zoneArgs: String?) {
        if (zone == geozone) return
        setGeozone(zone)
        this.zoneArgs = zoneArgs
    }

    fun performClick() {
        tooltip.changeViewMode()
    }

    fun collapseBubble() {
        tooltip.collapseBubble()
    }

    private fun updateBubble(geoZone: GeoZoneType?, zoneArgs: String?): View? {
        val list = geoZone?.let {
            geoZone.getTitleSnippetPair(
                getParkingEducationConfigEnabledUseCase,
                currentLocation,
            )
        }

        return list?.let {
            tooltip.apply {
                applyZones(list, zoneArgs)
            }
        }
    }
}
