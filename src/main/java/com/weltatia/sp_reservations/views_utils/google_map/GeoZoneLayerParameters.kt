/*
 * Builds Koin parameters for a geo zone layer lookup: the map, the manager and the manager's
 * marker manager, in that order.
 */
package com.weltatia.sp_reservations.views_utils.google_map

import com.google.android.gms.maps.GoogleMap

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class GeoZoneLayerParameters(
    private val googleMap: GoogleMap,
    private val manager: GoogleMapManager
) : () -> ParametersHolder {

    override fun invoke(): ParametersHolder {
        return parametersOf(googleMap, manager, manager.markerManager)
    }
}
