/*
 * Registers both payment web view models as Koin factories, each built with an InternetHandler
 * from Koin.
 */
package com.weltatia.sp_reservations.activities.secure3d

import com.weltatia.sp_reservations.utils.InternetHandler
import org.koin.dsl.module

val paymentsOSModule = module {
    factory { PaymentsOSWebViewModel(get<InternetHandler>()) }
    factory { PayPalWebViewModel(get<InternetHandler>()) }
}
