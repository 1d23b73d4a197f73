/*
 * Produces the shortcode-to-URL converter. It needs nothing from the scope or the parameters, so
 * invoke ignores both arguments and returns a new instance on every call.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.shortcode_to_url.ConvertShortcodeToUrlUseCase
import com.weltatia.sp_reservations.use_cases.shortcode_to_url.IConvertShortcodeToUrlUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ConvertShortcodeToUrlUseCaseFactory : (Scope, ParametersHolder) -> IConvertShortcodeToUrlUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): IConvertShortcodeToUrlUseCase =
        ConvertShortcodeToUrlUseCase()
}
