/*
 * Builds a FetchPassTransactionUseCase for Koin. It resolves the pass-purchases repository and the
 * cached-rider-id use case from the given scope and passes them to the constructor in that order.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.purchase_passes.IPassPurchasesRepository
import com.weltatia.sp_reservations.use_cases.fetch_pass_transaction.FetchPassTransactionUseCase
import com.weltatia.sp_reservations.use_cases.fetch_pass_transaction.IFetchPassTransactionUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implementing the function type (Scope, ParametersHolder) -> T lets this object be handed to Koin
 * anywhere a definition lambda is expected.
 */
internal object FetchPassTransactionUseCaseFactory : (Scope, ParametersHolder) -> IFetchPassTransactionUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): IFetchPassTransactionUseCase =
        FetchPassTransactionUseCase(
            scope.get<IPassPurchasesRepository>(),
            scope.get<IGetCachedRiderIdUseCase>()
        )
}
