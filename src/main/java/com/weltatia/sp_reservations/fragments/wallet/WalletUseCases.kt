/*
 * Bundles five use-case interfaces into one value so the wallet code can receive them as a single
 * dependency.
 */
package com.weltatia.sp_reservations.fragments.wallet

import com.weltatia.sp_reservations.use_cases.change_auto_renew.IChangeAutoRenewOptionUseCase
import com.weltatia.sp_reservations.use_cases.charge_card.IChargeCardUseCase
import com.weltatia.sp_reservations.use_cases.get_fleet.IGetFleetUseCase
import com.weltatia.sp_reservations.use_cases.get_rate_plan_details.IGetRatePlanDetailsUseCase
import com.weltatia.sp_reservations.use_cases.get_rider.IGetRiderUseCase

/**
 * As a data class, equality, hashCode and copy cover all five use cases; Koin fills each parameter
 * by its declared type through the module's get() calls.
 */
data class WalletUseCases(
    val getRiderUseCase: IGetRiderUseCase,
    val getFleetUseCase: IGetFleetUseCase,
    val changeAutoRenewOptionUseCase: IChangeAutoRenewOptionUseCase,
    val chargeCardUseCase: IChargeCardUseCase,
    val getRatePlanDetailsUseCase: IGetRatePlanDetailsUseCase
)
