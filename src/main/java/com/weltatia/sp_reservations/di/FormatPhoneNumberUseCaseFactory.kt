/*
 * Supplies the phone number formatting use case. It takes no constructor arguments, so invoke
 * reads neither the Koin scope nor the parameters and returns a new instance each time.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.format_phone_number.FormatPhoneNumberUseCase
import com.weltatia.sp_reservations.use_cases.format_phone_number.IFormatPhoneNumberUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FormatPhoneNumberUseCaseFactory : (Scope, ParametersHolder) -> IFormatPhoneNumberUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): IFormatPhoneNumberUseCase =
        FormatPhoneNumberUseCase()
}
