/*
 * Keep-on-screen condition that always returns true, so the splash screen stays up.
 */
package com.weltatia.sp_reservations.activities.main

import androidx.core.splashscreen.SplashScreen

object SplashKeepCondition : SplashScreen.KeepOnScreenCondition {
    override fun shouldKeepOnScreen(): Boolean = true
}
