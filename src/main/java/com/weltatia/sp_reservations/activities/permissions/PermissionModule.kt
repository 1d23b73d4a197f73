/*
 * Registers PermissionViewModel with Koin, resolving its InternetHandler from the container for
 * each new instance.
 */
package com.weltatia.sp_reservations.activities.permissions

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val permissionModule = module {
    viewModel { PermissionViewModel(internetHandler = get()) }
}
