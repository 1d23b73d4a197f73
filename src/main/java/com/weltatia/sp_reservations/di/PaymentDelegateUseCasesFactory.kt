/*
 * Supplies Koin with a definition that bundles the rider and deposit-status use cases into a
 * PaymentDelegateUseCases holder for the secure3d payment code.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.secure3d.PaymentDelegateUseCases
import com.weltatia.sp_reservations.use_cases.get_deposit_status.IGetDepositStatusUseCase
import com.weltatia.sp_reservations.use_cases.get_rider.IGetRiderUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal data object PaymentDelegateUseCasesFactory : Function2<Scope, ParametersHolder, PaymentDelegateUseCases> {
    /**
     * Arguments go in constructor order, rider first, then deposit status; the receiver named
     * factory is still the requesting Koin scope.
     */
    override operator fun invoke(factory: Scope, it: ParametersHolder): PaymentDelegateUseCases = PaymentDelegateUseCases(
          factory.get<IGetRiderUseCase>(), factory.get<
          IGetDepositStatusUseCase>()
        )
}
