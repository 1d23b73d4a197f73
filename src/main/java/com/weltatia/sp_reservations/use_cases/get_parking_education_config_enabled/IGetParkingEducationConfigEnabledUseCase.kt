/*
 * Contract for deciding, from a geozone and an optional device location, whether parking education
 * applies.
 */
package com.weltatia.sp_reservations.use_cases.get_parking_education_config_enabled

import android.location.Location
import com.weltatia.sp_reservations.enums.GeoZoneType

interface IGetParkingEducationConfigEnabledUseCase {
    operator fun invoke(
        geoZone: GeoZoneType,
        location: Location?,
    ): Boolean
}
