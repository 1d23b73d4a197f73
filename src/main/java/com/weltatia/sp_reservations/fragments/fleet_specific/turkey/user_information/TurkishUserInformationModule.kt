/*
 * Registers a Koin factory, so each injection builds a new view model from injected dependencies.
 */
package com.weltatia.sp_reservations.fragments.fleet_specific.turkey.user_information

import org.koin.dsl.module

val turkishUserInformationModule = module {

    factory { TurkishUserInformationViewModel(
            editUserProfileUseCases = get(),
            internetHandler = get()
    ) }
}
