/*
 * Koin bindings for the map screen: a view model and a layers factory that builds a new instance
 * on each lookup.
 */
package com.weltatia.sp_reservations.fragments.map

import com.google.android.gms.maps.GoogleMap
import com.weltatia.sp_reservations.views_utils.LinkMarkerManager
import com.weltatia.sp_reservations.views_utils.map_layers.GeoZoneLayersFactory
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val mapModule = module {
    viewModel { MapViewModel(get(), get()) }
    // Parameters are passed by position at lookup (map, callback, manager), and the first
    // constructor argument comes from the container.
    factory { (map: GoogleMap, listener: GeoZoneLayersFactory.OnLayerReadyCallback, manager: LinkMarkerManager) ->
        GeoZoneLayersFactory(get(), map, listener, manager)
    }
}
