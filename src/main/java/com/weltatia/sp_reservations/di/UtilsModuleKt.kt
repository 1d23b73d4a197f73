package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.polling.IReceiptPollingChecker
import com.weltatia.sp_reservations.utils.polling.ReceiptPollingChecker
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Creating InternetHandler throws unless Koin was started with an Android context.
 */
public var utilsModule: Module = module {
    // One shared InternetHandler bound to the application context
    single { InternetHandler(androidContext()) }
    // A fresh polling checker for every request
    factory<IReceiptPollingChecker> { ReceiptPollingChecker() }
}
