/*
 * Registers Koin factory bindings, so every injection builds a fresh passes object.
 */
package com.weltatia.sp_reservations.activities.passes

import org.koin.dsl.module

val passesModule = module {
    factory { PassesViewModel(get(), get(), get()) }
    factory { PassesUseCases(get(), get()) }
    factory { PassesSharedViewModel(get()) }
}
