/*
 * Registers Compass with Koin as a factory, giving each injection a new instance.
 */
package com.weltatia.sp_reservations.sensors

import org.koin.core.module.Module
import org.koin.dsl.module

var sensorsModule: Module = module {
    factory {
        Compass()
    }
}
