/*
 * Builds the auto-renew change use case for Koin. The object has the shape of a Koin definition, a
 * function of Scope and ParametersHolder, so a module declaration can register it directly. Both
 * dependencies come from the calling scope, and the parameters are ignored.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.wallets.IWalletsRepository
import com.weltatia.sp_reservations.use_cases.change_auto_renew.ChangeAutoRenewOptionUseCase
import com.weltatia.sp_reservations.use_cases.change_auto_renew.IChangeAutoRenewOptionUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChangeAutoRenewOptionUseCaseFactory :
    Function2<Scope, ParametersHolder, IChangeAutoRenewOptionUseCase> {
    override fun invoke(
        factory: Scope,
        parameters: ParametersHolder,
    ): IChangeAutoRenewOptionUseCase {

        // Each get resolves by the declared interface type; if the scope has no definition for
        // that type, Koin throws and no use case is returned.
        val repository: IWalletsRepository = factory.get()
        val getCachedRiderId: IGetCachedRiderIdUseCase = factory.get()

        return ChangeAutoRenewOptionUseCase(
            walletsRepository = repository,
            getCachedRiderIdUseCase = getCachedRiderId,
        )
    }
}
