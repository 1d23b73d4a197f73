/*
 * Wraps the Google Play services fused location client, built from the given context, and asks it
 * for one fresh high-accuracy location fix each time it is called.
 */
package com.weltatia.sp_reservations.location_manager

import android.content.Context
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task

/**
 * Manager that uses [Context] for providing [fusedLocationProvideClient]
 */
class LocationManager(private val context: Context) {

    private val fusedLocationProvideClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    /**
     * Requests the current location with high accuracy
     * @return [Task]<[Location]>
     */
    fun getLastLocation(): Task<Location?> {
        // The method name says last location, but this requests a new current fix. The returned
        // Task can complete with null. The token source is not kept, so nothing here can cancel
        // the request.
        return fusedLocationProvideClient.getCurrentLocation(
            Priority.PRIORITY_HIGH_ACCURACY,
            CancellationTokenSource().token
        )
    }

}
