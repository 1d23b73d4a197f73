/*
 * Registers the SegmentHelper object as a Koin singleton for injection.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.utils.SegmentHelper
import org.koin.dsl.module

val analyticsModule = module {
    single { SegmentHelper }
}
