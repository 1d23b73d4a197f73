/*
 * Koin module that creates a new EditEmailViewModel, with two injected dependencies, each time one
 * is requested.
 */
package com.weltatia.sp_reservations.fragments.settings.email_edit

import org.koin.dsl.module

val editEmailModule = module {
    factory { EditEmailViewModel(get(), get()) }
}
