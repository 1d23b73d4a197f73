/*
 * Resolves a CoroutineScope from Koin on each call. It looks in the component's own scope when it
 * has one, and otherwise in the Koin root scope.
 */
package com.weltatia.sp_reservations.views_utils.google_map

import kotlinx.coroutines.CoroutineScope

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Provide scope bounded object ([CoroutineScope]) to base Component ([KoinComponent])
 * */
class CoroutineScopeProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> CoroutineScope {

    @OptIn(KoinInternalApi::class)
    override fun invoke(): CoroutineScope {
        // A KoinScopeComponent carries its own scope. Any other KoinComponent falls back to the
        // root scope, which needs the internal-API opt-in.
        val scope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }
        // The optional qualifier and parameters pass straight to Koin, and the lookup runs on
        // every invoke.
        return scope.get(
            CoroutineScope::class,
            qualifier,
            parameters
        )
    }
}
