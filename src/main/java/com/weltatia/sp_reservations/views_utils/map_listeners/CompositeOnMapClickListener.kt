/*
 * Forwards each map click, with its coordinates, to every listener in the inherited listeners
 * collection, in that collection's iteration order.
 */
package com.weltatia.sp_reservations.views_utils.map_listeners

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

class CompositeOnMapClickListener : CompositeMapListener<GoogleMap.OnMapClickListener>(),
    GoogleMap.OnMapClickListener {
    override fun onMapClick(coordinates: LatLng) {
        listeners.forEach {
            it.onMapClick(coordinates)
        }
    }
}
