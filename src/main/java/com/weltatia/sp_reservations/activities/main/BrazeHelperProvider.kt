package com.weltatia.sp_reservations.activities.main

import android.content.ComponentCallbacks
import com.weltatia.sp_reservations.utils.braze.IBrazeHelper
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Each invoke asks the Koin scope of thisInject for IBrazeHelper. Whether a new instance comes
 * back depends on its definition.
 */
class BrazeHelperProvider(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<IBrazeHelper> {
    override fun invoke(): IBrazeHelper =
        thisInject.getKoinScope().get(
            clazz = IBrazeHelper::class,
            qualifier = qualifier,
            parameters = parameters
        )
}
