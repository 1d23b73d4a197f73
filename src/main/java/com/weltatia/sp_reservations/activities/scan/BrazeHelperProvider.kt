package com.weltatia.sp_reservations.activities.scan

import android.content.ComponentCallbacks

import com.weltatia.sp_reservations.utils.braze.IBrazeHelper

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Looks up IBrazeHelper in the callbacks' Koin scope on every call, passing qualifier and
 * parameters through unchanged.
 */
class BrazeHelperProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
): () -> IBrazeHelper {
    override fun invoke(): IBrazeHelper {
        return callbacks.getKoinScope().get(
            clazz = IBrazeHelper::class,
            qualifier = qualifier,
            parameters = parameters
        )
    }
}
