/*
 * Koin factories that build a new use-case and view-model instance per request.
 */
package com.weltatia.sp_reservations.fragments.history.history

import org.koin.dsl.module

val historyModule = module {
    factory { HistoryUseCases(get(), get(), get()) }
    factory { HistoryViewModel(get(), get(), get()) }
}
