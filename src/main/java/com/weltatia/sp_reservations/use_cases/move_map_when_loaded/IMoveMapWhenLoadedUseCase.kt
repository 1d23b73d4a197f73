/*
 * Declares an operation that moves a map camera to a location once its fragment view has been laid
 * out.
 */
package com.weltatia.sp_reservations.use_cases.move_map_when_loaded

import android.location.Location

import androidx.fragment.app.Fragment

import com.google.android.gms.maps.GoogleMap

interface IMoveMapWhenLoadedUseCase {
    operator fun invoke(location: Location, googleMap: GoogleMap, mapFragment: Fragment, animated:Boolean)
}
