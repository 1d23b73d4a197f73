/*
 * Centres a GoogleMap on a location, deferring the move until the map fragment's view has a
 * non-zero size. If the view is already sized, the camera moves at once. Otherwise a one-shot
 * global layout listener waits for a sized layout, removes itself and then moves. The target is
 * the bounds that getCameraBoundsUseCase builds around the location with the default radius,
 * applied with zero padding.
 */
package com.weltatia.sp_reservations.use_cases.move_map_when_loaded

import android.location.Location
import android.view.View
import android.view.ViewTreeObserver

import androidx.fragment.app.Fragment

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.weltatia.sp_reservations.use_cases.get_camera_bounds.IGetCameraBoundsUseCase
import com.weltatia.sp_reservations.utils.Const
import com.weltatia.sp_reservations.utils.toLatLng
import com.weltatia.superreservations.log.logDebug

class MoveMapWhenLoadedUseCase(val getCameraBoundsUseCase: IGetCameraBoundsUseCase) : IMoveMapWhenLoadedUseCase {
    override operator fun invoke(location: Location, googleMap: GoogleMap, mapFragment: Fragment, animated: Boolean) {
        // Without a view there is nothing to measure, so the call is silently dropped.
        val mapView = mapFragment.view ?: return

        if (isMapSizeValid(mapView)) {
            moveCamera(googleMap, location, animated)
        } else {
            val vto = mapView.viewTreeObserver
            vto ?: return
            // Wait until the map view has been laid out with a non-zero size
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (isMapSizeValid(mapView)) {
                        // A dead observer can't be used, so removal then goes through the view's
                        // current observer.
                        if (vto.isAlive) {
                            vto.removeOnGlobalLayoutListener(this)
                        } else {
                            mapView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                        moveCamera(googleMap, location, animated)
                    }
                }
            })
        }
    }

    private fun isMapSizeValid(mapView: View): Boolean {
        return mapView.width != 0 && mapView.height != 0
    }

    private fun moveCamera(googleMap: GoogleMap, location: Location, animated: Boolean) {
        // Errors from building the bounds or updating the camera are logged and not passed to the
        // caller or the layout callback.
        try {
            val bounds = getCameraBoundsUseCase.invoke(location.toLatLng(), Const.Location.DEFAULT_BBOX_RADIUS)
            val updateCameraBounds = CameraUpdateFactory.newLatLngBounds(bounds, 0)
            if (animated) {
                googleMap.animateCamera(updateCameraBounds)
            } else {
                googleMap.moveCamera(updateCameraBounds)
            }

        } catch (e: Exception) {
            logDebug(this, e.message)
        }
    }
}
