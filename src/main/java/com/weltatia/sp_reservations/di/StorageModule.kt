/*
 * Koin module for storage and geofence helpers; each get() resolves a constructor argument by type
 * from the Koin graph.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.utils.GeoFenceHelper
import com.weltatia.sp_reservations.utils.GeoZoneHelper
import com.weltatia.sp_reservations.utils.GeofenceHelperUseCases
import com.weltatia.sp_reservations.utils.HistoryHelper
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.handlers.PreferencesTokenStorage
import com.weltatia.superreservations.handlers.TokenStorage

import org.koin.dsl.module

val storageModule = module {

    single { PreferencesHelper(get()) }
    // Registered only as TokenStorage, so callers must request that interface.
    single { PreferencesTokenStorage(get()) as TokenStorage }

    // factory: a new instance per injection, unlike the singles here.
    factory { GeofenceHelperUseCases(get(), get() ) }
    single { GeoFenceHelper(get(), get(), get()) }
    single { GeoZoneHelper(get()) }

    single { HistoryHelper(get()) }
}
