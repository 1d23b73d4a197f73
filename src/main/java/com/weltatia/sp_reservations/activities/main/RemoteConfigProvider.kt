package com.weltatia.sp_reservations.activities.main

import android.content.ComponentCallbacks
import com.weltatia.sp_reservations.remote_config.IRemoteConfig
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class RemoteConfigProvider(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<IRemoteConfig> {
    /**
     * A null qualifier selects the unqualified IRemoteConfig definition. Null parameters pass no
     * injection parameters.
     */
    override fun invoke(): IRemoteConfig =
        thisInject.getKoinScope().get(
            clazz = IRemoteConfig::class,
            qualifier = qualifier,
            parameters = parameters
        )
}
