/*
 * Supplies the phone number validation use case. It has no dependencies, so invoke ignores its
 * scope and parameters and returns a new instance on every call.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.validate_phone_number.IValidatePhoneNumberUseCase
import com.weltatia.sp_reservations.use_cases.validate_phone_number.ValidatePhoneNumberUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ValidatePhoneNumberUseCaseFactory : (Scope, ParametersHolder) -> IValidatePhoneNumberUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): IValidatePhoneNumberUseCase =
        ValidatePhoneNumberUseCase()
}
