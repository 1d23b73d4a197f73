package com.weltatia.sp_reservations.start

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.standin.Billing
import com.weltatia.standin.DecliningBilling
import com.weltatia.standin.StandInBackend
import com.weltatia.standin.host.StandInMap
import com.weltatia.superreservations.SuperReservations

/**
 * A run of the app against the stand-in backend: it is started around a location, and the app
 * (its SuperReservations, its device location) is pointed at it before the app starts.
 */
class StandInRun(val latitude: Double, val longitude: Double, billing: Billing = DecliningBilling) {

    val backend = StandInBackend(latitude, longitude, billing)
    val baseUrl: String = backend.start()

    init {
        System.setProperty(SuperReservations.LOCAL_BASE_URL_PROPERTY, baseUrl)
        System.setProperty("standin.latitude", latitude.toString())
        System.setProperty("standin.longitude", longitude.toString())
    }

    fun stop() {
        backend.shutdown()
        System.clearProperty(SuperReservations.LOCAL_BASE_URL_PROPERTY)
    }

    companion object {
        /** The text of the main screen's main button. */
        fun mainButtonText(activity: Activity): String? =
            activity.findViewById<ButtonWithLoader>(R.id.btn_main)?.text

        /** The Google map of the main screen, once it is ready. */
        fun map(activity: Activity): GoogleMap? =
            AppRunner.fragments((activity as FragmentActivity).supportFragmentManager)
                .filterIsInstance<SupportMapFragment>().firstOrNull()?.let { StandInMap.of(it) }
    }
}
