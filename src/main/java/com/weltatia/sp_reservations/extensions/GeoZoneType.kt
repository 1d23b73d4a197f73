/*
 * Adds a boolean check for each of several GeoZoneType constants and picks the title-and-snippet
 * pairs that describe a zone. For the operational zone, the result depends on an injected
 * parking-education check and may be no pairs at all. The combined no-parking and slow-riding zone
 * expands to two pairs, and every other type uses its own pair.
 */
package com.weltatia.sp_reservations.extensions

import android.location.Location
import com.weltatia.sp_reservations.enums.GeoZoneType
import com.weltatia.sp_reservations.enums.GeofenceTitleSnippetPair
import com.weltatia.sp_reservations.use_cases.get_parking_education_config_enabled.IGetParkingEducationConfigEnabledUseCase

/**
 * Each check is plain equality with one constant, so at most one of these is true for a given
 * value.
 */
val GeoZoneType.isNoParkingZone: Boolean
    get() = this == GeoZoneType.NO_PARKING_ZONE

val GeoZoneType.isOperationalZone: Boolean
    get() = this == GeoZoneType.OPERATIONAL_ZONE

val GeoZoneType.isNoRidingZone: Boolean
    get() = this == GeoZoneType.NO_RIDING_ZONE

val GeoZoneType.isSlowRidingZone: Boolean
    get() = this == GeoZoneType.SLOW_RIDING_ZONE

val GeoZoneType.isNoScooterZone: Boolean
    get() = this == GeoZoneType.NO_SCOOTER_ZONE

val GeoZoneType.isNoParkingAndSlowRidingZone: Boolean
    get() = this == GeoZoneType.NO_PARKING_AND_SLOW_RIDING_ZONE

val GeoZoneType.isLimitedParkingZone: Boolean
    get() = this == GeoZoneType.LIMITED_PARKING_ZONE

val GeoZoneType.isParkingZone: Boolean
    get() = this == GeoZoneType.PARKING_ZONE

val GeoZoneType.isParkingIncentiveZone: Boolean
    get() = this == GeoZoneType.PARKING_INCENTIVE_ZONE

/** The ground outside every operating zone, which no fleet rule draws. */
fun GeoZoneType.isGeophysical() = this == GeoZoneType.OUTSIDE_OPERATIONAL_ZONE

/**
 * Returns null, not an empty list, when the zone is operational and the use case returns false for
 * this type and location. In every other case the list holds at least one pair.
 */
fun GeoZoneType.getTitleSnippetPair(
    getParkingEducationConfigEnabledUseCase: IGetParkingEducationConfigEnabledUseCase,
    location: Location?
): MutableList<GeofenceTitleSnippetPair>? {
    val pairList = mutableListOf<GeofenceTitleSnippetPair>()
    if (isOperationalZone) {
        // The use case receives this type together with the location, which may be null.
        if (getParkingEducationConfigEnabledUseCase.invoke(this, location)) {
            pairList.add(GeoZoneType.PARKING_EDUCATION_CONFIG_OPERATIONAL_ZONE.titleSnippetPair)
        } else {
            return null
        }
    } else {
        if (isNoParkingAndSlowRidingZone) {
            // The order is slow riding first, then no parking, and these two entries replace the
            // type's own pair.
            pairList.addAll(
                listOf(
                    GeofenceTitleSnippetPair.SLOW_RIDING_ZONE,
                    GeofenceTitleSnippetPair.NO_PARKING_ZONE
                )
            )
        } else {
            pairList.add(this.titleSnippetPair)
        }
    }
    return pairList
}
