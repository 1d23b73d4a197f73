/*
 * Binds the network API interfaces in Koin, with one SuperReservations singleton supplying every
 * API service.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.superreservations.SuperReservations
import com.weltatia.superreservations.analytics.SegmentHelper
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.services.AuthApi
import com.weltatia.superreservations.services.ExternalApi
import com.weltatia.superreservations.services.PaymentsOSApi
import com.weltatia.superreservations.services.TokenApi
import com.weltatia.superreservations.services.VehiclesApi
import org.koin.dsl.module

val networkModule = module {
    // SuperReservations is built on first request, and resolving it needs TokenStorage and
    // SegmentHelper bindings in a loaded module.
    single { SuperReservations(get<TokenStorage>(), get<SegmentHelper>()) }
    // Each API is a singleton taken from the shared SuperReservations instance, so all of them
    // come from one client.
    single<AuthApi> { get<SuperReservations>().authService }
    single<VehiclesApi> { get<SuperReservations>().vehiclesService }
    single<TokenApi> { get<SuperReservations>().tokenApi }
    single<ExternalApi> { get<SuperReservations>().externalService }
    single<PaymentsOSApi> { get<SuperReservations>().paymentsOSService }
}
