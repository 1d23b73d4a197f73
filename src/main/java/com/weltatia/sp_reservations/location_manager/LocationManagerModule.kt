/*
 * Registers LocationManager with Koin as a factory, so each injection builds a new instance.
 */
package com.weltatia.sp_reservations.location_manager

import org.koin.core.module.Module
import org.koin.dsl.module

val locationManagerModule: Module = module {
    factory { LocationManager(get()) }
}
