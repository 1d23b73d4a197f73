/*
 * Resolves a GeoZoneLayersFactory from Koin on each call. It uses the component's own scope when
 * it is a KoinScopeComponent, and the Koin root scope otherwise.
 */
package com.weltatia.sp_reservations.views_utils.google_map

import com.weltatia.sp_reservations.views_utils.map_layers.GeoZoneLayersFactory

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Provide scope bounded object ([GeoZoneLayersFactory]) to base Component ([KoinComponent])
 * */
class GeoZoneLayersFactoryProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> GeoZoneLayersFactory {

    @OptIn(KoinInternalApi::class)
    override fun invoke(): GeoZoneLayersFactory {
        // Components without their own scope fall back to the root registry, which is an internal
        // Koin API and needs the opt-in.
        val scope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }
        // The qualifier and the lazily built parameters go unchanged to Koin for every invoke.
        return scope.get(
            GeoZoneLayersFactory::class,
            qualifier,
            parameters
        )
    }
}
