/*
 * Resolves a GoogleMapManagerViewModel from Koin each time it is invoked. The lookup uses the
 * component's own scope if it is a KoinScopeComponent, and otherwise the Koin root scope.
 */
package com.weltatia.sp_reservations.views_utils.google_map

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Provide scope bounded object ([GoogleMapManagerViewModel]) to base Component ([KoinComponent])
 * */
class GoogleMapManagerViewModelProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> GoogleMapManagerViewModel {

    @OptIn(KoinInternalApi::class)
    override fun invoke(): GoogleMapManagerViewModel {
        // Reaching the root scope through scopeRegistry is an internal Koin API, hence the opt-in.
        val scope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }
        // The qualifier and parameters are forwarded as given, and the lookup repeats on every
        // call.
        return scope.get(
            GoogleMapManagerViewModel::class,
            qualifier,
            parameters
        )
    }
}
