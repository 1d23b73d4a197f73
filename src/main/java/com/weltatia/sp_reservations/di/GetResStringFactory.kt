/*
 * Creates the resource string use case around an Android Context taken from the Koin scope.
 */
package com.weltatia.sp_reservations.di

import android.content.Context
import com.weltatia.sp_reservations.use_cases.get_res_string.GetResStringUseCase
import com.weltatia.sp_reservations.use_cases.get_res_string.IGetResStringUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetResStringFactory :
    Function2<Scope, ParametersHolder, IGetResStringUseCase> {
    /**
     * Fails at resolution if no Context definition is registered in the container.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): IGetResStringUseCase =
        GetResStringUseCase(
            scope.get(Context::class, null, null)
        )

}
