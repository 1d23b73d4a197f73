/*
 * Registers the group ride dependencies with Koin. Use case bundles are built fresh on each
 * request, and view models are tied to their owner's lifecycle. Each get() is resolved by the
 * parameter type the constructor expects.
 */
package com.weltatia.sp_reservations.fragments.group_ride

import com.weltatia.sp_reservations.fragments.group_ride.group_ride_status_cache.GroupRideStatusCache
import com.weltatia.sp_reservations.fragments.group_ride.group_ride_status_cache.IGroupRideStatusCache
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val groupRideModule = module {
    factory {
        GroupRideInProgressUseCases(get(), get(), get(), get(), get(), get())
    }

    factory {
        GroupRideUseCases(get(), get(), get(), get(), get())
    }

    viewModel {
        GroupRideInProgressViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    viewModel {
        GroupRideViewModel(get(), get())
    }

    // A single instance for the whole graph, so every consumer resolved through this binding
    // shares one cache state.
    single<IGroupRideStatusCache> {
        GroupRideStatusCache()
    }
}
