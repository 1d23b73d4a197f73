/*
 * Registers the view model with Koin as a factory, so each request builds a new instance.
 */
package com.weltatia.sp_reservations.fragments.settings.email_code

import org.koin.dsl.module

val verifyEmailCodeModule = module(createdAtStart = false) {

	factory { VerifyEmailCodeViewModel(get()) }
}
