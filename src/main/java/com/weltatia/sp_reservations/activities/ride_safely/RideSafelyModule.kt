/*
 * Registers with Koin a factory that gives a new RideSafelyViewModel per request, built with the
 * injected InternetHandler.
 */
package com.weltatia.sp_reservations.activities.ride_safely

import com.weltatia.sp_reservations.utils.InternetHandler
import org.koin.dsl.module

val rideSafelyModule = module {

    factory {
        RideSafelyViewModel(
            get<InternetHandler>()
        )
    }

}
