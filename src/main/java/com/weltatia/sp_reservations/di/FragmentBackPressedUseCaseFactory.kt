/*
 * Koin definition that creates a new FragmentBackPressedUseCase each time it is invoked, drawing
 * nothing from the scope, so it resolves without any other binding being registered.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.use_cases.fragment_back_pressed.FragmentBackPressedUseCase
import com.weltatia.sp_reservations.use_cases.fragment_back_pressed.IFragmentBackPressedUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FragmentBackPressedUseCaseFactory : (Scope, ParametersHolder) -> IFragmentBackPressedUseCase {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): IFragmentBackPressedUseCase =
        FragmentBackPressedUseCase()
}
