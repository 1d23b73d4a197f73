/*
 * Shows a parking zone either as its GeoJSON shapes or, when a point is given, as a fixed-radius
 * circle at that point. The constructor builds a bounding box from the features and takes the
 * center from that box or from the point. Adding and removing then switch on whichever of the two
 * is used.
 */
package com.weltatia.sp_reservations.views_utils.map_layers

import android.graphics.Color
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.data.geojson.GeoJsonMultiPolygon
import com.google.maps.android.data.geojson.GeoJsonPolygon
import com.weltatia.sp_reservations.utils.Const
import com.weltatia.sp_reservations.views_utils.LinkMarkerManager
import org.json.JSONObject

class ParkingZoneLayer(
    googleMap: GoogleMap? = null,
    geoJsonFile: JSONObject,
    val creditValue: String? = null,
    val point: LatLng? = null,
    markerManager: LinkMarkerManager? = null,
    val fillColor: Int? = null,
    val strokeColor: Int? = null,
) : GeofenceLayer(googleMap, geoJsonFile, markerManager) {

    private var isLayerAdded = false
    private var roundPolygon: Circle? = null
    private var zoneCircle: CircleOptions? = null

    val googleMap: GoogleMap? = googleMap

    var bbox: LatLngBounds? = null
    var center: LatLng? = null

    init {
        if (features.firstOrNull() != null) {
            bbox = calculateBoundingBox()
        }
        // The box center wins and point is the fallback, so center is null only when both are
        // missing.
        center = bbox?.center ?: point
    }

    override fun addLayerToMap() {
        isLayerAdded = true
        if (point == null) {
            super.addLayerToMap()
        } else {
            drawRoundZone(point)
        }
    }

    override fun removeLayerFromMap() {
        isLayerAdded = false
        if (point == null) {
            super.removeLayerFromMap()
        } else {
            // Only the circle goes; its cached options are reused by the next addLayerToMap.
            roundPolygon?.remove()
        }
    }

    private fun drawRoundZone(position: LatLng) {
        // Nothing is drawn when googleMap is null.
        roundPolygon = googleMap?.addCircle(getZoneCircle(position))
    }

    private fun getZoneCircle(position: LatLng): CircleOptions {
        // The options are cached in zoneCircle after the first call, so re-adding draws the same
        // circle; missing colors fall back to white.
        return zoneCircle ?: CircleOptions().center(position)
            .radius(Const.PARKING_ZONE_RADIUS)
            .strokeWidth(2f)
            .fillColor(fillColor ?: Color.WHITE)
            .strokeColor(strokeColor ?: Color.WHITE)
            .also {
                zoneCircle = it
            }
    }

    /**
     * A polygon adds only its outer ring, while a multipolygon adds every ring of every polygon,
     * and features without geometry are skipped. LatLngBounds.Builder.build throws if no point was
     * included.
     */
    private fun calculateBoundingBox(): LatLngBounds {
        val builder = LatLngBounds.Builder()

        for (feature in features) {
            if (!feature.hasGeometry()) continue
            when (val geometry = feature.geometry) {
                is GeoJsonPolygon -> geometry.coordinates?.firstOrNull()?.forEach { latLng -> builder.include(latLng) }
            }

            when (val geometry = feature.geometry) {
                is GeoJsonMultiPolygon -> geometry.polygons?.forEach { polygon ->
                    polygon.coordinates?.forEach { coords ->
                        coords.forEach { coord ->
                            builder.include(coord)
                        }
                    }
                }
            }
        }
        return builder.build()
    }
}
