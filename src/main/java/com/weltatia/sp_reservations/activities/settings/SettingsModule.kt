/*
 * Koin factory creating a SettingsViewModel, its InternetHandler resolved through get().
 */
package com.weltatia.sp_reservations.activities.settings

import org.koin.dsl.module

val settingsModule = module {
    factory { SettingsViewModel(get()) }
}
