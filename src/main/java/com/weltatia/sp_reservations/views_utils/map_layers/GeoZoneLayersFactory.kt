/*
 * Builds map layers from geofences on a background dispatcher and hands each one to a callback on
 * the main thread. parseZones copies the input, checks the map, then runs parseLayer for each zone
 * in one coroutine. parseLayer uses a ParkingZoneLayer when the zone's first rule allows parking
 * and a plain GeofenceLayer otherwise, then styles every feature. The callback gets onLayerReady
 * for each built layer in input order, then allLayersReady once.
 */
package com.weltatia.sp_reservations.views_utils.map_layers

import android.content.Context
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.data.Layer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.extensions.getJsonFile
import com.weltatia.sp_reservations.utils.getPolygonStyle
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.sp_reservations.views_utils.LinkMarkerManager
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.response.Geofence
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GeoZoneLayersFactory(
    private val context: Context,
    var googleMap: GoogleMap?,
    private val zoneReadyCallback: OnLayerReadyCallback,
    private var markerManager: LinkMarkerManager?,
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    private val coroutineScope = CoroutineScope(coroutineDispatcher)

    private val parkingFillColor by lazy {
        ContextCompat.getColor(context, R.color.map_parking_zone_fill_color)
    }

    private val parkingStrokeColor by lazy {
        ContextCompat.getColor(context, R.color.map_parking_zone_stroke_color)
    }


    fun parseZones(geofences: List<Geofence>) {
        // Snapshot of the input, so the caller can change its list while the background loop runs.
        val geofenceList = arrayListOf<Geofence>()
        geofenceList.addAll(geofences)

        // Checked before launching, so a missing map fails in the caller's thread rather than
        // inside the coroutine.
        if (googleMap == null) {
            throw IllegalArgumentException("Google map can't be null")
        }

        coroutineScope.launch {
            geofenceList.forEach { zone ->
                try {
                    val layer = parseLayer(zone)
                    if (layer != null) {
                        withContext(Dispatchers.Main) {
                            zoneIsReady(layer, zone.id)
                        }
                    }
                } catch (e: Exception) {
                    // A failing zone is logged and skipped, the loop moves on, and allLayersReady
                    // still fires.
                    logDebug(this, e.message)
                }
            }
            withContext(Dispatchers.Main) {
                zoneReadyCallback.allLayersReady()
            }
        }
    }

    @Synchronized
    fun zoneIsReady(layer: Layer, zoneID: String) {
        zoneReadyCallback.onLayerReady(layer, zoneID)
    }

    fun parseLayer(zone: Geofence): Layer? {
        // Non-operational zones without rules get no layer, so parseZones reports nothing for
        // them.
        if (!zone.isOperationalZone && zone.rules == null) {
            return null
        }
        // Only the first rule decides; null rules or a missing flag counts as no parking.
        val allowParking = zone.rules?.firstOrNull()?.allowParking == true
        val layer = if (allowParking) {
            getParkingZoneLayer(zone)
        } else {
            GeofenceLayer(googleMap, zone.getJsonFile(), markerManager)
        }
        (layer as? GeofenceLayer)?.apply {
            zoneID = zone.id
            features?.forEach { feature ->
                feature.polygonStyle = zone.getPolygonStyle(context)?.apply {
                    isClickable = false
                    strokeWidth = if (zone.isOperationalZone) 8f else 2f
                }
            }
        }
        return layer
    }

    private fun getParkingZoneLayer(zone: Geofence): Layer {
        val coordinates = zone.polygon.geometry.coordinates

        // The incentive amount is divided by 100 and formatted to two decimals, so an amount of
        // 250 is passed as 2.5.
        return ParkingZoneLayer(
            googleMap,
            zone.getJsonFile(),
            zone.rules?.firstOrNull()?.parkingIncentive?.let { parkingIncentive ->
                getSumWithCurrency(parkingIncentive.currency, parkingIncentive.amount.toFloat() / 100f, 2)
            },
            (coordinates.firstOrNull() as? Double)?.let {
                // The pair is read as longitude then latitude, so [13.4, 52.5] gives LatLng(52.5,
                // 13.4) and the layer draws a circle; if the first entry is not a Double, point
                // stays null.
                LatLng(coordinates[1] as Double, it)
            },
            markerManager,
            parkingFillColor,
            parkingStrokeColor
        )
    }

    /**
     * Both methods are called on the main dispatcher.
     */
    interface OnLayerReadyCallback {
        fun onLayerReady(layer: Layer, zoneID: String)
        fun allLayersReady()
    }
}
