/*
 * Declares the Koin bindings for age verification: a use-case bundle and a view model built from
 * that bundle plus other injected dependencies.
 */
package com.weltatia.sp_reservations.activities.age_verification

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val ageVerificationModule = module {

    // A factory builds a new bundle on every lookup instead of sharing one instance.
    factory {
        AgeVerificationUseCases(
            updateUserProfileUseCase = get(),
            getCachedUserIdUseCase = get(),
            logAnalyticsEventUseCase = get(),
        )
    }

    // Arguments: use cases, preferences helper, external API, remote config, internet handler
    viewModel {
        AgeVerificationViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
}
