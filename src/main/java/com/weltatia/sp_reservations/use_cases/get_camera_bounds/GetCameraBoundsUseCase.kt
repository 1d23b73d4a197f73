/*
 * Builds map camera bounds that enclose a circle: points at radius metres north, east, south and
 * west of the centre are included, giving their bounding box.
 */
package com.weltatia.sp_reservations.use_cases.get_camera_bounds

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil

class GetCameraBoundsUseCase : IGetCameraBoundsUseCase {
    override operator fun invoke(center: LatLng, radius: Double): LatLngBounds {
        val builder = LatLngBounds.Builder()
        // Headings are degrees clockwise from north.
        builder.include(SphericalUtil.computeOffset(center, radius, 0.0))
        builder.include(SphericalUtil.computeOffset(center, radius, 90.0))
        builder.include(SphericalUtil.computeOffset(center, radius, 180.0))
        builder.include(SphericalUtil.computeOffset(center, radius, 270.0))

        return builder.build()
    }
}
