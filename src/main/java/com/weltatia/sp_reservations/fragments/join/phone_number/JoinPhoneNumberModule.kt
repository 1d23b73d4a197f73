/*
 * Registers with Koin how to build the phone-number join view model and its dependencies; each
 * get() is resolved by type from the dependency graph.
 */
package com.weltatia.sp_reservations.fragments.join.phone_number

import com.weltatia.sp_reservations.utils.phone_number_validator.IPhoneNumberValidator
import com.weltatia.sp_reservations.utils.phone_number_validator.PhoneNumberValidator
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val joinPhoneNumberModule = module {
    factory { JoinPhoneNumberUseCases(get()) }
    // The validator's four constructor arguments come from other modules.
    factory<IPhoneNumberValidator> { PhoneNumberValidator(get(), get(), get(), get()) }

    viewModel { JoinPhoneNumberViewModel(get(), get(), get()) }
}
