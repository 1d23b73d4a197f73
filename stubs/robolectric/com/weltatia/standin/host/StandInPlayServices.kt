// Stand-in for the Play services host part that Robolectric lacks: there is no Google Play
// services app under Robolectric, so every availability check reports it as present and current.
// README.md, "Host stand-in", says what the stand-ins do and don't do.
package com.weltatia.standin.host

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.gms.common.GooglePlayServicesUtilLight
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** GoogleApiAvailability(.getInstance()) reaches these through its super calls. */
@Implements(GoogleApiAvailabilityLight::class)
class ShadowGoogleApiAvailabilityLight {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context?): Int = ConnectionResult.SUCCESS

    @Implementation
    fun isGooglePlayServicesAvailable(context: Context?, minApkVersion: Int): Int = ConnectionResult.SUCCESS
}

/** GooglePlayServicesUtil and the libraries' own checks go through here. */
@Implements(GooglePlayServicesUtilLight::class)
class ShadowGooglePlayServicesUtilLight {
    companion object {
        @JvmStatic
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context?): Int = ConnectionResult.SUCCESS

        @JvmStatic
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context?, minApkVersion: Int): Int = ConnectionResult.SUCCESS
    }
}
