package com.weltatia.sp_reservations.activities.scan

import android.content.ComponentCallbacks

import com.weltatia.sp_reservations.remote_config.IRemoteConfig

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Looks up IRemoteConfig in the callbacks' Koin scope on every call, passing qualifier and
 * parameters through unchanged.
 */
class RemoteConfigProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
): () -> IRemoteConfig {
    override fun invoke(): IRemoteConfig {
        return callbacks.getKoinScope().get(
            clazz = IRemoteConfig::class,
            qualifier = qualifier,
            parameters = parameters
        )
    }
}
