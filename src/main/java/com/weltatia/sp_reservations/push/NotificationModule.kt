package com.weltatia.sp_reservations.push

import org.koin.dsl.module

/**
 * Koin module that provides the notification services.
 */
val notificationModule = module {
    // factory gives every injection a new NotificationsManager.
    factory { NotificationsManager() }
}
