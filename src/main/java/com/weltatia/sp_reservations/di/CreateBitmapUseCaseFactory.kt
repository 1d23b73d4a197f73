/*
 * Creates a CreateBitmapUseCase with no dependencies; the scope and parameters from the Koin
 * definition signature are both ignored, and every call constructs a new instance.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.create_bitmap.CreateBitmapUseCase
import com.weltatia.sp_reservations.use_cases.create_bitmap.ICreateBitmapUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateBitmapUseCaseFactory :
    Function2<Scope, ParametersHolder, ICreateBitmapUseCase> {
    override fun invoke(
        factory: Scope,
        parameters: ParametersHolder,
    ): ICreateBitmapUseCase {

        return CreateBitmapUseCase()
    }
}
