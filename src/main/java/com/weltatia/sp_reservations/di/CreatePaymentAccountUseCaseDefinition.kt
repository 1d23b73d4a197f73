/*
 * Builds a CreatePaymentAccountUseCase from three scope-resolved dependencies: the payment
 * accounts repository, PreferencesHelper and TokenStorage. PreferencesHelper and TokenStorage are
 * requested as concrete classes, so Koin must hold definitions for those exact types rather than
 * for an interface.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.accounts.IPaymentAccountsRepository
import com.weltatia.sp_reservations.use_cases.create_payment_account.CreatePaymentAccountUseCase
import com.weltatia.sp_reservations.use_cases.create_payment_account.ICreatePaymentAccountUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.handlers.TokenStorage

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreatePaymentAccountUseCaseDefinition : (Scope, ParametersHolder) -> ICreatePaymentAccountUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ICreatePaymentAccountUseCase {
        // Each call resolves all three dependencies anew from the scope before the constructor
        // runs.
        return CreatePaymentAccountUseCase(
            paymentAccountsRepository = scope.get<IPaymentAccountsRepository>(),
            prefsHelper = scope.get<PreferencesHelper>(),
            tokenStorage = scope.get<TokenStorage>()
        )
    }
}
