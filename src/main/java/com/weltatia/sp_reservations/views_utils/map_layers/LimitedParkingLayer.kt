/*
 * Draws a GeofenceGeometry as a dashed polyline on a GoogleMap and, when the map is clicked near
 * that line, shows an info window placed on it. The init block fills polylineOptions from the
 * geometry, and addLayerToMap must run before any click, because mapClicked and
 * getPointIndexWithOffset read the lateinit polyline. A click finds the nearest vertex within
 * tolerance, takes its two neighbours with wrap-around at the ends, moves the click onto that part
 * of the line and puts an invisible marker there.
 */
package com.weltatia.sp_reservations.views_utils.map_layers

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.data.Layer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.utils.getClosedPointIndexOnPolyline
import com.weltatia.sp_reservations.utils.movePointToPolyline
import com.weltatia.superreservations.response.GeofenceGeometry

class LimitedParkingLayer(
    private val context: Context,
    private val googleMap: GoogleMap,
    geometry: GeofenceGeometry,
    private val dashColor: Int,
    private val dashWidth: Float,
    private val gapWidth: Float
) : Layer(), GoogleMap.OnMapClickListener {

    private val polylineOptions = PolylineOptions()
        .clickable(false)
        .pattern(listOf(Dash(dashWidth), Gap(gapWidth)))
        .color(dashColor)


    lateinit var polyline: Polyline
    private var marker: Marker? = null

    var zoneID: String? = null

    /**
     * Passed to getClosedPointIndexOnPolyline as the cutoff for how near a click must be to count.
     */
    private val tolerance = 70.0

    init {
        geometry.coordinates.forEach { arr ->
            (arr as List<*>).forEach { coord ->
                polylineOptions.add(LatLng((coord as List<*>)[1] as Double, coord[0] as Double))
            }
        }
    }

    override fun addLayerToMap() {
        polyline = googleMap.addPolyline(polylineOptions)
    }

    override fun removeLayerFromMap() {
        polyline.remove()
    }

    override fun onMapClick(coordinates: LatLng) {
        mapClicked(coordinates)
    }

    private fun mapClicked(clickCoordinates: LatLng) {

        // Removing the old marker first keeps at most one info window open, even when the new
        // click misses the line.
        marker?.let { marker?.remove() }

        //find which polyline segment was clicked
        //find the closed point of polyline to clicked coordinates
        val points = polyline.points

        val polylinePointIndex: Int =
            getClosedPointIndexOnPolyline(clickCoordinates, points, tolerance)

        // A negative index means no vertex was close enough, so the click is ignored.
        if (polylinePointIndex < 0) return

        val prevPointIndex = getPointIndexWithOffset(polylinePointIndex, -1)
        val nextPointIndex = getPointIndexWithOffset(polylinePointIndex, 1)

        //move polyline point to clicked coordinates inside polyline segment
        val markerPoint =
            movePointToPolyline(
                arrayOf(
                    polyline.points[prevPointIndex],
                    polyline.points[polylinePointIndex],
                    polyline.points[nextPointIndex]
                ), clickCoordinates
            )

        //add marker with info window to map
        if (markerPoint != null) {
            marker = googleMap.addMarker(
                MarkerOptions()
                    .alpha(0F)
                    .infoWindowAnchor(.5F, 1f)
                    .position(markerPoint)
                    .title(context.getString(R.string.map_limited_parking_title))
                    .snippet(context.getString(R.string.map_limited_parking_snippet))
            )?.apply {
                showInfoWindow()
            }
        }
    }

    /**
     * Wraps neighbour indices around the ends of the point list; with 5 points, index 0 and offset
     * -1 gives 4, index 4 and offset 1 gives 0, and index 2 gives 2 plus the offset.
     */
    fun getPointIndexWithOffset(polylinePointIndex: Int, offset: Int): Int {
        return when (polylinePointIndex) {
            0 -> {
                if (offset <= 0)
                    polyline.points.size - 1
                else
                    1
            }
            polyline.points.size - 1 -> {
                return if (offset > 0)
                    0
                else
                    polylinePointIndex + offset
            }
            else -> polylinePointIndex + offset
        }
    }
}
