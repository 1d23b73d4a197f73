/*
 * Builds the use case that looks up a rider by external id. It resolves four dependencies from the
 * calling scope: the riders repository, PreferencesHelper, TokenStorage and the create-rider use
 * case. It then passes them to the constructor by name and ignores the parameters.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.riders.IRidersRepository
import com.weltatia.sp_reservations.use_cases.create_rider.ICreateRiderUseCase
import com.weltatia.sp_reservations.use_cases.get_rider_by_external_id.GetRiderByExternalIdUseCase
import com.weltatia.sp_reservations.use_cases.get_rider_by_external_id.IGetRiderByExternalIdUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.handlers.TokenStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetRiderByExternalIdUseCaseFactory :
    Function2<Scope, ParametersHolder, IGetRiderByExternalIdUseCase> {
    override fun invoke(
        factory: Scope,
        parameters: ParametersHolder,
    ): IGetRiderByExternalIdUseCase {

        val repository: IRidersRepository = factory.get()
        val sharedPreferencesHelper: PreferencesHelper = factory.get()
        val tokenStorage: TokenStorage = factory.get()
        // This dependency is itself a use case, so Koin must be able to build ICreateRiderUseCase
        // from this scope, including all of its own dependencies, before this one can be built.
        val createRiderUseCase: ICreateRiderUseCase = factory.get()

        return GetRiderByExternalIdUseCase(
            ridersRepository = repository,
            prefsHelper = sharedPreferencesHelper,
            tokenStorage = tokenStorage,
            createRiderUseCase = createRiderUseCase
        )
    }
}
