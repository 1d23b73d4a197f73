/*
 * Stand-in for the Instant Apps library (com.google.android.instantapps:instantapps), which the
 * registry here does not serve; Stripe's SDK calls it. It has the one member the SDK calls and
 * asks the platform, which knows since Android 8 (README.md, "Stand-ins for vendor code").
 */
package com.google.android.instantapps

import android.content.Context

object InstantApps {

    /** Whether the app runs as an instant app. */
    @JvmStatic
    fun isInstantApp(context: Context): Boolean = context.packageManager.isInstantApp
}
