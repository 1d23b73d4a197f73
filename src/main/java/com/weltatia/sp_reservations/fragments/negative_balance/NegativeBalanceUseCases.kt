/*
 * Groups the use cases the negative balance ViewModel needs; it holds one, for paying.
 */
package com.weltatia.sp_reservations.fragments.negative_balance

import com.weltatia.sp_reservations.use_cases.pay_negative_balance.IPayNegativeBalanceUseCase

data class NegativeBalanceUseCases(
    val payNegativeBalanceUseCase: IPayNegativeBalanceUseCase
)
