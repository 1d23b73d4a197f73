package com.weltatia.sp_reservations.activities.main

import android.content.ComponentCallbacks
import com.weltatia.sp_reservations.activities.consent.ConsentActivityImpl
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves ConsentActivityImpl from the Koin scope of thisInject on each invoke. A null qualifier
 * or null parameters select the default definition.
 */
class ConsentActivityProvider(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<ConsentActivityImpl> {
    override fun invoke(): ConsentActivityImpl =
        thisInject.getKoinScope().get(
            clazz = ConsentActivityImpl::class,
            qualifier = qualifier,
            parameters = parameters
        )
}
