/*
 * Registers a Koin factory, so each injection gets a new coroutine scope on the IO dispatcher with
 * its own Job.
 */
package com.weltatia.sp_reservations.di

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.koin.dsl.module

val coroutineModule = module {
    factory { CoroutineScope(Dispatchers.IO + Job()) }
}
