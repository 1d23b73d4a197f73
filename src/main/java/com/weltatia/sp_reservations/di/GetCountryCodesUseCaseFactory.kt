/*
 * Creates the country code lookup use case. It takes no constructor arguments, so the scope and
 * parameters passed to invoke go unused.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.get_country_codes.GetCountryCodesUseCase
import com.weltatia.sp_reservations.use_cases.get_country_codes.IGetCountryCodesUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetCountryCodesUseCaseFactory : (Scope, ParametersHolder) -> IGetCountryCodesUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): IGetCountryCodesUseCase = GetCountryCodesUseCase()
}
