package com.weltatia.sp_reservations.activities.scan

import android.content.ComponentCallbacks

import com.weltatia.sp_reservations.activities.consent.ConsentActivityImpl

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Looks up ConsentActivityImpl in the callbacks' Koin scope on every call, passing qualifier and
 * parameters through unchanged.
 */
class ConsentActivityImplProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
): () -> ConsentActivityImpl {
    override fun invoke(): ConsentActivityImpl {
        return callbacks.getKoinScope().get(
            clazz = ConsentActivityImpl::class,
            qualifier = qualifier,
            parameters = parameters
        )
    }
}
