/*
 * Tells Koin how to build the payment screen's view model and the bundle of use cases it depends
 * on. When a PaymentViewModel is requested, Koin first builds a PaymentUseCases through the
 * factory below, then resolves PreferencesHelper and InternetHandler. None of the ten use-case
 * interfaces, nor those two helpers, are defined in this module. Another loaded module must bind
 * them, or Koin throws when the view model is first resolved. This module must be loaded into Koin
 * before any screen asks for the view model.
 */
package com.weltatia.sp_reservations.fragments.payment

import com.weltatia.sp_reservations.use_cases.add_customer_payment_method.IAddCustomerPaymentMethodUseCase
import com.weltatia.sp_reservations.use_cases.change_auto_renew.IChangeAutoRenewOptionUseCase
import com.weltatia.sp_reservations.use_cases.create_payment_account.ICreatePaymentAccountUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_user_id.IGetCachedUserIdUseCase
import com.weltatia.sp_reservations.use_cases.get_fleet.IGetFleetUseCase
import com.weltatia.sp_reservations.use_cases.get_rate_plan_details.IGetRatePlanDetailsUseCase
import com.weltatia.sp_reservations.use_cases.get_rider.IGetRiderUseCase
import com.weltatia.sp_reservations.use_cases.remove_payment_method.IRemovePaymentMethodeUseCase
import com.weltatia.sp_reservations.use_cases.set_default_payment_method.ISetDefaultPaymentMethodUseCase
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Only describes definitions; nothing is constructed until a consumer requests a PaymentViewModel.
 */
val currentPaymentModule = module {
    // The viewModel definition scopes the instance to the owner's ViewModelStore, so a
    // configuration change reuses the existing PaymentViewModel instead of running this block
    // again.
    viewModel {
        PaymentViewModel(
            get<PaymentUseCases>(),
            get<PreferencesHelper>(),
            get<InternetHandler>()
        )
    }
    // A factory builds a fresh PaymentUseCases on every get call, so each newly created
    // PaymentViewModel receives its own holder. The use cases inside it come from whatever scope
    // their own definitions use.
    factory {
        // Named arguments keep all ten bindings matched to their parameters even if the
        // constructor's order changes.
        PaymentUseCases(
            createPaymentAccountUseCase = get<ICreatePaymentAccountUseCase>(),
            getRiderUseCase = get<IGetRiderUseCase>(),
            addCustomerPaymentMethodUseCase = get<IAddCustomerPaymentMethodUseCase>(),
            getFleetUseCase = get<IGetFleetUseCase>(),
            setDefaultPaymentMethodUseCase = get<ISetDefaultPaymentMethodUseCase>(),
            removePaymentMethodeUseCase = get<IRemovePaymentMethodeUseCase>(),
            changeAutoRenewOptionUseCase = get<IChangeAutoRenewOptionUseCase>(),
            getRatePlanDetailsUseCase = get<IGetRatePlanDetailsUseCase>(),
            logAnalyticsEventUseCase = get<ILogAnalyticsEventUseCase>(),
            getCachedUserIdUseCase = get<IGetCachedUserIdUseCase>()
        )
    }
}
