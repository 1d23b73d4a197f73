/*
 * Declares a Koin module that tells the dependency injector how to build the Google map screen's
 * use-case bundles, view model and map manager, plus the marker, clustering and parking-zone
 * helpers. Koin resolves each get() call from the declared type of the matching constructor
 * parameter. Every such type must be registered in this module or another loaded module, or
 * resolution fails at runtime. Factory entries give a fresh instance on every request, while
 * single entries are created once and shared by all consumers.
 */
package com.weltatia.sp_reservations.views_utils.google_map

import com.weltatia.sp_reservations.views_utils.IMarkerImageRenderer
import com.weltatia.sp_reservations.views_utils.IParkingZoneManager
import com.weltatia.sp_reservations.views_utils.IVehicleMarkerFactory
import com.weltatia.sp_reservations.views_utils.MarkerImageRenderer
import com.weltatia.sp_reservations.views_utils.ParkingZoneManager
import com.weltatia.sp_reservations.views_utils.VehicleMarkerFactory
import com.weltatia.sp_reservations.views_utils.google_map_clustering.ILinkClusterManager
import com.weltatia.sp_reservations.views_utils.google_map_clustering.ILinkClusterRenderer
import com.weltatia.sp_reservations.views_utils.google_map_clustering.LinkClusterManager
import com.weltatia.sp_reservations.views_utils.google_map_clustering.LinkClusterRenderer
import org.koin.dsl.module

val googleMapManagerModule = module {
    factory<GoogleMapManagerUseCases> {
        GoogleMapManagerUseCases(
            getFleetUseCase = get(),
            getScooterByLocationUseCase = get(),
            getRatePlanDetailsUseCase = get(),
            getCachedRider = get(),
        )
    }
    // A new view model is built for each request, but the parking-zone manager and vehicle marker
    // factory it receives are singletons, so any state they hold is shared across view models.
    factory<GoogleMapManagerViewModel> {
        GoogleMapManagerViewModel(
            googleMapManagerUseCases = get(),
            tokenStorage = get(),
            preferencesHelper = get(),
            geoZoneHelper = get(),
            geoFenceHelper = get(),
            parkingZoneManager = get(),
            vehicleMarkerFactory = get(),
        )
    }
    factory<MapManagerUseCases> {
        MapManagerUseCases(
            logAnalyticsEventUseCase = get(),
            moveMapWhenLoadedUseCase = get(),
            getCameraBoundsUseCase = get(),
            getParkingEducationConfigEnabledUseCase = get(),
        )
    }
    factory<GoogleMapManager> {
        GoogleMapManager(
            context = get(),
            compass = get(),
            mapManagerUseCases = get(),
            remoteConfig = get()
        )
    }
    factory<ILinkClusterRenderer> {
        LinkClusterRenderer()
    }
    factory<ILinkClusterManager> {
        LinkClusterManager()
    }
    single<IParkingZoneManager> {
        ParkingZoneManager()
    }
    single<IMarkerImageRenderer> {
        MarkerImageRenderer(context = get())
    }
    single<IVehicleMarkerFactory> {
        VehicleMarkerFactory(get())
    }
}
