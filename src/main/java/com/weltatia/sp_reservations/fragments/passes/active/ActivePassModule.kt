/*
 * Registers Koin factories, so each injection builds a new ActivePassUseCases or
 * ActivePassViewModel with its dependencies resolved from the container.
 */
package com.weltatia.sp_reservations.fragments.passes.active

import com.weltatia.sp_reservations.use_cases.get_group_ride_enabled.IGetGroupRideEnabledUseCase
import org.koin.dsl.module

internal val activePassModule = module {
    factory { ActivePassUseCases(getGroupRideEnabledUseCase = get<IGetGroupRideEnabledUseCase>()) }
    factory {
        ActivePassViewModel(
            activePassUseCases = get(),
            internetHandler = get()
        )
    }
}
