/*
 * Bundles six use-case interfaces into one value so they can be passed around as a single object.
 */
package com.weltatia.sp_reservations.activities.payment

import com.weltatia.sp_reservations.use_cases.add_customer_payment_method.IAddCustomerPaymentMethodUseCase
import com.weltatia.sp_reservations.use_cases.create_payment_account.ICreatePaymentAccountUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.sp_reservations.use_cases.get_rider.IGetRiderUseCase
import com.weltatia.sp_reservations.use_cases.get_rider_by_external_id.IGetRiderByExternalIdUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

/**
 * The Koin factory fills these fields with positional get() calls, and each resolves by its
 * parameter's interface type, so reordering the fields needs no module change.
 */
data class AddCreditCardUseCases(
  val createAccountUseCase: ICreatePaymentAccountUseCase,
  val getRiderUseCase: IGetRiderUseCase,
  val getRiderByExternalIdUseCase: IGetRiderByExternalIdUseCase,
  val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase,
  val addCustomerPaymentMethodUseCase: IAddCustomerPaymentMethodUseCase,
  val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
)
