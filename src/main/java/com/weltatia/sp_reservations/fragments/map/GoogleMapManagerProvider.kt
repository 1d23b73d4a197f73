/*
 * Resolves a GoogleMapManager from the Koin scope tied to the given component, passing the
 * optional qualifier and parameter supplier straight through.
 */
package com.weltatia.sp_reservations.fragments.map

import android.content.ComponentCallbacks
import com.weltatia.sp_reservations.views_utils.google_map.GoogleMapManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.annotation.KoinInternalApi

@OptIn(KoinInternalApi::class)
class GoogleMapManagerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> GoogleMapManager {
    /**
     * The lookup happens on every invocation, so whether callers share one manager depends on how
     * it is defined in Koin.
     */
    override fun invoke(): GoogleMapManager = callbacks.getKoinScope().get(
        GoogleMapManager::class,
        qualifier,
        parameters
    )
}
