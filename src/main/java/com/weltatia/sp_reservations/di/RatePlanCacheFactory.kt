/*
 * Creates a bare RatePlanCache. Unlike the other factories, it resolves nothing from the Koin
 * scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.rate_plans.IRatePlanCache
import com.weltatia.sp_reservations.repositories.rate_plans.RatePlanCache
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RatePlanCacheFactory : (Scope, ParametersHolder) -> IRatePlanCache {
    /**
     * Any state the cache keeps lives in the returned object. Callers share it only if this
     * definition is registered as a single.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): IRatePlanCache =
        RatePlanCache()
}
