/*
 * Declares a mapping from a map centre and a radius to the camera bounds around them.
 */
package com.weltatia.sp_reservations.use_cases.get_camera_bounds

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

interface IGetCameraBoundsUseCase {
    operator fun invoke(center: LatLng, radius: Double): LatLngBounds
}
