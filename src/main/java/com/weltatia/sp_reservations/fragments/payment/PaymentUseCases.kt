/*
 * Groups the ten payment-related use-case interfaces into one value, so PaymentViewModel takes a
 * single dependency instead of ten separate ones. The Koin factory in PaymentModule supplies every
 * field.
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
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

/**
 * Every property is a val with no default, so each one is fixed at construction and every caller
 * must pass all ten. Adding a use case means adding a parameter here and a matching get in the
 * module's factory, or the code will not compile. Being a data class, copy can replace one use
 * case in tests while keeping the rest.
 */
data class PaymentUseCases(
    val createPaymentAccountUseCase: ICreatePaymentAccountUseCase,
    val getRiderUseCase: IGetRiderUseCase,
    val addCustomerPaymentMethodUseCase: IAddCustomerPaymentMethodUseCase,
    val getFleetUseCase: IGetFleetUseCase,
    val setDefaultPaymentMethodUseCase: ISetDefaultPaymentMethodUseCase,
    val removePaymentMethodeUseCase: IRemovePaymentMethodeUseCase,
    val changeAutoRenewOptionUseCase: IChangeAutoRenewOptionUseCase,
    val getRatePlanDetailsUseCase: IGetRatePlanDetailsUseCase,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
    val getCachedUserIdUseCase: IGetCachedUserIdUseCase
)
