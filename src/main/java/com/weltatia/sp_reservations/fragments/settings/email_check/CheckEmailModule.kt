/*
 * Koin factory giving each request a new CheckEmailViewModel with an injected InternetHandler.
 */
package com.weltatia.sp_reservations.fragments.settings.email_check

import org.koin.dsl.module

val checkEmailModule = module {
    factory { CheckEmailViewModel(get()) }

}
