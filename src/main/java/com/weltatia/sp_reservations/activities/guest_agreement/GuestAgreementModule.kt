/*
 * Koin module for the guest agreement screen. The use cases and phone validator are created fresh
 * on each request, and the view model receives them plus an InternetHandler resolved from the
 * container.
 */
package com.weltatia.sp_reservations.activities.guest_agreement

import com.weltatia.sp_reservations.utils.phone_number_validator.IPhoneNumberValidator
import com.weltatia.sp_reservations.utils.phone_number_validator.PhoneNumberValidator
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val guestAgreementModule = module {

    factory { GuestAgreementUseCases(get()) }
    // Binding to the interface lets the view model's IPhoneNumberValidator parameter resolve here.
    // The four constructor arguments are resolved by type.
    factory<IPhoneNumberValidator> {
        PhoneNumberValidator(get(), get(), get(), get())
    }
    viewModel {
        GuestAgreementViewModel(get(), get(), get())
    }

}
