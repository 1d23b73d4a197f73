/*
 * Groups the rider and deposit-status use case interfaces into one data class value.
 */
package com.weltatia.sp_reservations.secure3d

import com.weltatia.sp_reservations.use_cases.get_deposit_status.IGetDepositStatusUseCase
import com.weltatia.sp_reservations.use_cases.get_rider.IGetRiderUseCase

data class PaymentDelegateUseCases(val getRiderUseCase: IGetRiderUseCase, val getDepositStatusUseCase: IGetDepositStatusUseCase)
