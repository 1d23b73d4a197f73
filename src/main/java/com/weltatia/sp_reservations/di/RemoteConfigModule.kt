/*
 * Koin module that binds one shared RemoteConfig instance to the IRemoteConfig interface.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.remote_config.IRemoteConfig
import com.weltatia.sp_reservations.remote_config.RemoteConfig

import org.koin.dsl.module

var remoteConfigModule = module {
    single {RemoteConfig() as IRemoteConfig}

}
