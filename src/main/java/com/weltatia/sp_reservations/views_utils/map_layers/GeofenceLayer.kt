/*
 * A GeoJSON layer that also carries the id of the geofence it came from; the factory sets that id
 * after construction.
 */
package com.weltatia.sp_reservations.views_utils.map_layers

import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.data.geojson.GeoJsonLayer
import com.weltatia.sp_reservations.views_utils.LinkMarkerManager
import org.json.JSONObject

open class GeofenceLayer(
    googleMap: GoogleMap?,
    geoJsonFile: JSONObject,
    markerManager: LinkMarkerManager?
) : GeoJsonLayer(googleMap, geoJsonFile, markerManager, null, null, null) {

    var zoneID: String? = null
}
