/*
 * Produces a ConvertUriCodeToShortCodeUseCase whose only dependency, the short codes repository,
 * comes from the Koin scope passed to invoke.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.shortcode.IShortCodesRepository
import com.weltatia.sp_reservations.use_cases.convert_uricode_to_shortcode.ConvertUriCodeToShortCodeUseCase
import com.weltatia.sp_reservations.use_cases.convert_uricode_to_shortcode.IConvertUriCodeToShortCodeUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ConvertUriCodeToShortCodeUseCaseDefinition :
    (Scope, ParametersHolder) -> IConvertUriCodeToShortCodeUseCase {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): IConvertUriCodeToShortCodeUseCase {
        // The repository is passed by position, so it must stay the constructor's first parameter;
        // a new instance is returned on every factory call.
        return ConvertUriCodeToShortCodeUseCase(scope.get<IShortCodesRepository>())
    }
}
