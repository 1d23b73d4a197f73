/*
 * Keep-on-screen condition that always returns false, so the splash screen can be dismissed.
 */
package com.weltatia.sp_reservations.activities.main

import androidx.core.splashscreen.SplashScreen

object SplashReleaseCondition : SplashScreen.KeepOnScreenCondition {
    override fun shouldKeepOnScreen(): Boolean = false
}
